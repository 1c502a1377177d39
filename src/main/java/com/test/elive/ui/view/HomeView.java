/*
 * Declares no methods, so implementing it adds no obligations.
 */
package com.test.elive.ui.view;

public interface HomeView {
}
