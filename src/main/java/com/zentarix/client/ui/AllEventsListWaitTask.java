/*
 * Waits in the background for the controller to report its roster as loaded, then reloads the
 * events on the UI thread. doInBackground polls rosterLoaded under rosterLock. Normal completion
 * and cancellation lead to the same trace-and-reload step, so events are loaded whether the wait
 * succeeded, timed out or was cancelled.
 */
package com.zentarix.client.ui;

import android.os.AsyncTask;

final class AllEventsListWaitTask extends AsyncTask {
    private AllEventsListWaitTask(AllEventsListController controller)
    {
        super();
        this.controller = controller;
    }

    AllEventsListWaitTask(AllEventsListController controller, byte marker)
    {
        this(controller);
    }

    // Polls for up to about ten seconds until the roster has been loaded.
    private Void execute()
    {
        for(int i = 0; i < 100; i++)
        {
            boolean loaded = false;
            // Reading under rosterLock gives a consistent view of the shared flag, and the sleep
            // happens outside the lock, so the lock is not held while waiting.
            synchronized(controller.rosterLock)
            {
                if(controller.rosterLoaded)
                    loaded = true;
            }
            if(loaded)
                break;
            try
            {
                // An interrupt is swallowed and the loop carries on, so the wait still ends after
                // at most 100 checks.
                Thread.sleep(100L);
            }
            catch(InterruptedException ignored) { }
        }

        return null;
    }

    protected final Object doInBackground(Object[] params)
    {
        return execute();
    }

    protected final void onCancelled()
    {
        controller.log.trace(null);
        controller.loadEvents();
    }

    protected final void onPostExecute(Object result)
    {
        controller.log.trace(null);
        controller.loadEvents();
    }

    protected final void onPreExecute()
    {
    }

    final AllEventsListController controller;

}
