// Stand-in for ObjectBox's @Internal marker (not the real library): marks API meant for generated code.
package io.objectbox.annotation.apihint;

public @interface Internal {
}
