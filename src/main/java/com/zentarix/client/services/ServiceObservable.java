package com.zentarix.client.services;

import android.os.Bundle;

import com.zentarix.client.util.Logger;

import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Observable for service component; sends notifications to its observers when the service has completed.
 */
public final class ServiceObservable extends Observable {
    private final Logger log = Logger.getLogger(ServiceObservable.class);
    /**
     * Starts active and only dispatch changes it, always to false. Each instance therefore
     * notifies its observers at most once.
     */
    private AtomicBoolean active = new AtomicBoolean(true);
    private Bundle extras = null;
    /**
     * Lets add and remove run in turn with dispatch, so no observer is added after the
     * notification has gone out.
     */
    private Lock lock = new ReentrantLock();

    /**
     * Sets an additional extras for extras field.
     * @param extras aditional extras
     */
    final void setExtras(Bundle extras) {
        this.extras = extras;
    }

    /**
     * Check if this Observable is active. Active means that it waits for notification of completion and is ready to be notified.
     * @return {@code true} if this Observable is active, {@code false} otherwise
     */
    final boolean isActive() {
        return active.get();
    }

    /**
     * If this ServiceObservable is active then bring it to passive state and its observers are notified.
     * If this ServiceObservable is passive - method is doing nothing.
     * After method completions ServiceObservable is always in passive state.
     * @param arg input parameters for observables; may be null
     * @return {@code true} if this ServiceObservable was active, {@code false} if it was in passive state
     */
    final boolean dispatch(Long arg) {
        boolean isActive = false;

        // Blocking lock here, but tryLock in add and remove. While a dispatch holds the lock,
        // those calls give up and return false.
        lock.lock();
        try {
            isActive = active.get();

            if (isActive) {
                // Cleared before notifying. An observer that calls tryAddObserver from inside
                // update gets the reentrant lock but is refused.
                active.set(false);
                // Observable.notifyObservers does nothing unless the changed flag is set.
                setChanged();
                notifyObservers(arg);
            }
        } catch (Exception e) {
            log.error(String.format("Failed to notify observers: " + e + "; " + e.getLocalizedMessage()));
            e.printStackTrace();
        } finally {
            lock.unlock();
        }

        return isActive;
    }

    /**
     * Adds an observer to the set of observers for this object, provided that it is not the same as some observer already in the set.
     * Return {@code false} if this Observable is passive. But this does not exclude the possibility that on this call it is active.
     * @param observer an observer to be added
     * @return {@code true} if this Observable is active
     */
    final boolean tryAddObserver(Observer observer) {
        boolean isActive = false;

        if (lock.tryLock()) {
            try {
                // Null is filtered here because Observable.addObserver throws NullPointerException
                // on null.
                if (active.get() && observer != null) {
                    addObserver(observer);
                    isActive = true;
                }
            } catch (Exception e) {
                log.error("Failed to add observer: " + e);
            } finally {
                lock.unlock();
            }
        }

        return isActive;
    }

    /**
     * Get an additional extras
     * @return an additional extras
     */
    public final Bundle getExtras() {
        return this.extras;
    }

    /**
     * Removes the {@code observer} from the set of observers of this object provided that it is in the set.
     * @param observer {@code observer} to be removed
     * @return {@code true} if this Observable is active and the specified observer has been removed from it
     */
    final boolean tryRemoveObserver(Observer observer) {
        boolean isActive = false;

        if (lock.tryLock()) {
            try {
                if (active.get()) {
                    deleteObserver(observer);
                    isActive = true;
                }
            } catch (Exception e) {
                log.error("Failed to delete observer: " + e);
            } finally {
                lock.unlock();
            }
        }

        return isActive;
    }
};
