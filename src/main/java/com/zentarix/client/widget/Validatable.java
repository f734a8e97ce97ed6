package com.zentarix.client.widget;

/**
 * Implementations report whether their current input passes their own checks.
 */
public interface Validatable {
    /**
     * @return is input valid
     */
    public boolean isValid();
}
