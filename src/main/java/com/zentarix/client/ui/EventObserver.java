package com.zentarix.client.ui;

/**
 * Events observer interface
 */
public interface EventObserver extends java.util.Observer {
}
