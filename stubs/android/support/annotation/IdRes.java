// Stand-in for the Android support library's IdRes annotation (not the real library): marks an int that must be a view id.
package android.support.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface IdRes {
}
