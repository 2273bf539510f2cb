/*
 * Runs every request to one shared ImageEditor and blocks or parks threads until the editor
 * answers through the ImageProgressListener callbacks. An edit method sets the static pleaseWait
 * flag, calls the editor, then waits on waitLock in awaitResponse, either on the caller's thread
 * or on a new background thread. The callbacks (operationPerformed, savePerformed,
 * cancelPerformed, errorHappened) clear pleaseWait under waitLock and notify the waiters. A
 * rejected call goes to onEditFailed, which clears the flag so the following wait returns at once.
 * The constructor reads the resolution, may re-encode the image into a temporary file, asking the
 * user first when it is over the pixel limit, and then opens it. The wait state, the editor and
 * the error flag are static and so are shared by every instance.
 */
package unnamed;

import com.motorola.media.editor.ImageEditor;
import com.motorola.media.editor.ImageProgressListener;
import com.motorola.media.editor.MediaEditException;

/**
 * Registers itself with the editor in its constructor, so the editor's answers arrive on these
 * instance methods. The fields below that are not static belong to one instance: the action to
 * run, the response mode, the apply and cancel markers, and the ROI flag.
 */
public final class MMECommunicator implements ImageProgressListener {

    /**
     * Lock used to wait for the user's answer to the resize question.
     */
    public static final Object resizeLock = new Object();

    /**
     * Set true by the constructor and false just before the resize question. Only an answer that
     * sets it true again lets the resize and the open go ahead. errorHappened also clears it, and
     * that stops the constructor from opening the image.
     */
    private static boolean waitEnabled = true;
    /**
     * A single static editor is shared by every instance, so a listener one instance adds or
     * removes affects the one editor they all use.
     */
    private static ImageEditor editor = new ImageEditor();
    /**
     * Monitor for pleaseWait and extraWaitMillis. awaitResponse waits on it, and each callback
     * takes it to clear the flag and notify, so a notify cannot land between a waiter's check and
     * its wait().
     */
    private static Object waitLock = new Object();
    /**
     * True only while a thread is parked in wait() inside awaitResponse, during the main wait or
     * the extra wait; isWaitingForResponse reports it.
     */
    private static boolean waitingForResponse = false;

    /**
     * The application status being 'waiting for response'.
     *
     * @return true while waiting for a response of the image editor
     */
    public static boolean isWaitingForResponse() {
        return waitingForResponse;
    }

    /**
     * True from the moment a request is sent until a callback, a timeout or closeSession clears
     * it. A waiter that wakes with this still true treats the request as timed out.
     */
    private static boolean pleaseWait = false;
    /**
     * Set to true here and never assigned in this class. When it is false the constructor returns
     * before using the editor, and most methods skip the editor and return their defaults.
     */
    private static boolean enabled = true;
    /**
     * Set by any rejected call, any error callback or a timeout, and reset only by the
     * constructor. When it is set at the end of the constructor, openImage is skipped.
     */
    private static boolean errorOccurred = false;
    /**
     * Run by the background waiter of waitResponseNonBlocking after an answer that is not a
     * cancel, then set to null, so each action runs at most once.
     */
    private Executable pendingAction;
    /**
     * Only 0 and 1 are used. Mode 0 clears the screen if the wait lasts over two seconds. Mode 1
     * makes operationPerformed turn off the progress marker and go back a screen.
     */
    private byte responseMode;
    /**
     * Guards setROI so the area is sent only once; releaseROI resets it.
     */
    private boolean roiSet;
    /**
     * Starts as the path given to the constructor and becomes the temporary file URL after a
     * re-encode, so openImage opens the re-encoded copy.
     */
    private String imagePath;

    /**
     * Extra milliseconds added by addWaitTime. Every setPleaseWait(false) sets it back to zero, so
     * it only takes effect when the main wait ends with the request still pending.
     */
    private static int extraWaitMillis = 0;
    /**
     * Marks an apply, crop, save or resize the editor may still be working on. While it is set,
     * cancel sends cancel() to the editor instead of only waiting.
     */
    private boolean applyPending;
    /**
     * Set by cancelPerformed and read once by the background waiter, which then skips
     * pendingAction.
     */
    private boolean cancelRequested;

    /**
     * Creates an MME Communicator.
     */
    public MMECommunicator(String path) throws IllegalStateException,
            IllegalArgumentException, MediaEditException {
        super();
        Log.log((byte) 0, "MMECommunicator()");
        // These fields are static and outlive earlier instances, so an error or a disabled wait
        // left by an earlier session is cleared before this one starts.
        MMECommunicator.errorOccurred = false;
        setPleaseWait(false);
        setWaitEnabled(true);

        // With the editor disabled nothing is opened and no listener is registered, so later calls
        // of this instance also skip the editor.
        if (!enabled) {
            return;
        }

        this.imagePath = path;

        // res[0] is the width and res[1] the height; res[2] is read below as the rotate flag when
        // the editor supplies it.
        int[] res = this.editor.getImageResolution(path);

        int originalW = res[0];
        int originalH = res[1];
        // Defaults to true, so when the array holds only two values the catch below leaves the
        // image marked for rotation and an image within the limit is still re-encoded.
        boolean isRotateNeeded = true;

        try {
            isRotateNeeded = res[2] != 0; // 0 means no need to rotate, otherwise rotate
        } catch (ArrayIndexOutOfBoundsException e) {
            // the editor service doesn't report the rotate flag
            Log.log((byte) 0, "rotate flag check is not supported");
        }
        Log.log((byte) 0, "isRotateNeeded = " + isRotateNeeded);
        Log.log((byte) 0, "currentWidth: " + originalW);
        Log.log((byte) 0, "currentHeight: " + originalH);

        Log.log((byte) 2, "addProgressListener()");
        // Registered before any re-encode or open, because those finish only through this
        // listener's callbacks. openImage removes it again if opening fails.
        this.editor.addProgressListener(this);

        // An image that needs rotating and fits the pixel limit is re-encoded as it is;
        // an image over the pixel limit is re-encoded only if the resize is confirmed.
        if (isRotateNeeded && originalW * originalH <= LogicEngine.getMaximumPixels()) {
            // Re-encode the image into the temporary file and open that one
            startResize(path, FileUtils.getTempFileUrl(), 3);
            this.imagePath = FileUtils.getTempFileUrl();
        } else if (originalW * originalH > LogicEngine.getMaximumPixels()) {
            //Ask whether do resizing
            setWaitEnabled(false);
            // Halves both sides until the area fits. For example, with a limit of 1,000,000
            // pixels, 2050x1538 (3,153,000) becomes 1025x769 (788,225) and the loop stops after
            // one pass.
            int w = originalW, h = originalH;
            do {
                w = w >> 1;
                h = h >> 1;
            } while (w * h > LogicEngine.getMaximumPixels());
            // Clearing the two low bits rounds each side down to a multiple of four, so 1025x769
            // is offered as 1024x768.
            LogicEngine.getControlPanel().showDialog(Strings.RESIZE_QUESTION_TITLE, Strings.RESIZE_QUESTION + ' '
                    + (w & ~3) + "x" + (h & ~3) + "?", (byte) 3);

            //wait for user choose the option
            synchronized (MMECommunicator.resizeLock) {
                try {
                    // Checked while holding resizeLock, so an inactive engine returns at once,
                    // leaving waitEnabled false and opening nothing.
                    if (!LogicEngine.isActive())//If the logicEngine is no longer active, return
                    {
                        return;
                    }
                    // Waits with no timeout, so only a notify on resizeLock ends it. An interrupt
                    // is logged and the code goes on to the check below as if woken.
                    MMECommunicator.resizeLock.wait();
                } catch (InterruptedException e) {
                    Log.log((byte) 0, "resize notification error");
                }
            }
            //Start resize if waiting has been enabled again.
            if (isWaitEnabled() && LogicEngine.isActive()) {
                // startResize blocks until the re-encode answers or fails; a failure sets
                // errorOccurred and prevents the open below.
                startResize(path, FileUtils.getTempFileUrl(), 3);
                this.imagePath = FileUtils.getTempFileUrl();
            }
        }

        // All three must hold. A failed re-encode clears waitEnabled and sets errorOccurred
        // through errorHappened, and the image is then left unopened.
        if (waitEnabled && !MMECommunicator.errorOccurred && LogicEngine.isActive()) {
            this.openImage(this.imagePath);
        } else {
            setWaitEnabled(false);
        }//open image for editing
    }

    /**
     * Waits blocking for the response of the image editor with the default action.
     */
    private void waitResponseDefault() {
        // Mode 0 means the waiting thread clears the screen if the request is still pending after
        // two seconds.
        waitResponseBlocking((byte) 0);
    }

    /**
     * Waits for the response of the image a non-blocking thread. It will provide a feedback to the user
     *
     * @param doWhenResponseReceived Whether to act according to the response
     */
    public void waitResponseNonBlocking(final byte doWhenResponseReceived) {
        Log.log((byte) 0, "MMECommunicator.nonBlockingwaitResponse()");
        // Kept in the field because the background thread reads it and operationPerformed uses it
        // to decide whether to go back.
        this.responseMode = doWhenResponseReceived;
        // A cancel answered before this request is not its own: a cancelled save has no waiter.
        this.cancelRequested = false;

        // When the request has already been answered or rejected, no thread starts and
        // pendingAction is not run on this call.
        if (isPleaseWait()) {
            new Thread() {
                public void run() {
                    Log.log((byte) 0, "imageEditor.cancel();");

                    // Show waiting information if needed, then wait for the response
                    createWaitThread(responseMode);

                    // Only this background thread blocks, for up to the two-minute timeout plus
                    // any extra wait; the caller has already returned.
                    awaitResponse();

                    // A cancel answer ends the request without running its action and uses up the
                    // flag.
                    if (cancelRequested) { // image editor performed cancel()
                        Log.log((byte) 0, "MMECommunicator.nonBlockingwaitResponse() cancelPerformed");
                        cancelRequested = false;
                        return;
                    }

                    // no cancel, check on action
                    if (pendingAction != null) {
                        Log.log((byte) 0, "MMECommunicator.nonBlockingwaitResponse() performAction()");
                        // Skip the action once the LogicEngine has been destroyed
                        if (!LogicEngine.getInstance().isDestroyed()) {
                            pendingAction.execute();
                        }
                        pendingAction = null;
                    }
                }
            }.start();
        }
    }

    /**
     * Waits for the response of the image a blocking thread. It will provide a feedback to the user
     *
     * @param doWhenResponseReceived Whether to act according to the response
     */
    public void waitResponseBlocking(final byte doWhenResponseReceived) {
        Log.log((byte) 0, "MMECommunicator.blockingWaitResponse()");
        // Stored for operationPerformed and for the display thread started below.
        this.responseMode = doWhenResponseReceived;

        if (isPleaseWait()) {
            // The display thread runs beside the wait, so the caller can block at once while the
            // screen is cleared only if the wait outlasts two seconds.
            new Thread() {
                public void run() {
                    // Show waiting information if needed
                    createWaitThread(responseMode);
                }
            }.start();

            // The caller's thread blocks here until a callback, a timeout or an interrupt.
            awaitResponse();
        }
    }

    /**
     * Waits for a response but doesn't display anything or divide the process
     * into threads.
     */
    private void awaitResponse() {
        // A check without the lock that skips locking when nothing is pending; the flag is checked
        // again under the lock before wait().
        if (isPleaseWait()) {
            synchronized (MMECommunicator.waitLock) {
                try {
                    Log.log((byte) 0, "MMECommunicator.waitResponse: wait start " + Thread.currentThread());
                    waitingForResponse = true;
                    // wait() releases waitLock, so the callbacks can take the lock to clear
                    // pleaseWait and notify this thread; an answer that came first ends it at once.
                    if (pleaseWait) MMECommunicator.waitLock.wait(120000L);
                    waitingForResponse = false;

                    // Reached with a positive value only when the main wait ended while the
                    // request was still pending, because clearing pleaseWait zeroes it. For
                    // example, after addWaitTime(30000), a timed-out request gets 30 more seconds
                    // before the error is shown.
                    if (extraWaitMillis > 0) {
                        Log.log((byte) 0, "MMECommunicator.waitResponse: start additional waiting");
                        waitingForResponse = true;
                        // wait for the additionally requested time
                        MMECommunicator.waitLock.wait(extraWaitMillis);
                        waitingForResponse = false;
                        extraWaitMillis = 0;
                    }

                    Log.log((byte) 0, "MMECommunicator.waitResponse: wait end " + Thread.currentThread());
                    // Still pending after both waits counts as a timeout: the error is recorded
                    // and the error screen is shown.
                    if (isPleaseWait()) { // check if pending action has been completed (notified)
                        Log.log((byte) 2, "Timeout: performing more than two minutes!");
                        MMECommunicator.errorOccurred = true;
                        LogicEngine.getControlPanel().showError(Strings.ERROR_TITLE, Strings.ERROR_TEXT, true, true);
                    }

                    // Clears the stale flag, which also zeroes the extra wait and ends the
                    // transient state, so the next request starts clean.
                    if (MMECommunicator.pleaseWait) {
                        MMECommunicator.setPleaseWait(false);
                    }
                } catch (InterruptedException e) {
                    Log.log((byte) 6, "MMECommunicator.waitResponse: " + e.getMessage());
                }
            }
        }
    }

    /**
     * Shows the waiting information for the given action.
     */
    private void createWaitThread(byte doWhenResponseReceived) {
        Log.log((byte) 0, "MMECommunicator.createWaitThread()");
        // The two-second sleep means a request answered within that time never clears the screen.
        if (doWhenResponseReceived == 0) {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                Log.log((byte) 6, "MMECommunicator.run: " + e.getMessage());
            }
        }

        // Only mode 0 changes the screen; every other mode returns here without touching it.
        if (isPleaseWait()) {
            switch (doWhenResponseReceived) {
                case 0: {
                    LogicEngine.getControlPanel().clearScreen();
                    break;
                }

                default:
                    break;
            }
        }
    }

    /**
     * Checks if the application is waiting for the response of the image editor.
     *
     * @return 'true' if the application is waiting for the response of the image editor.
     */
    public static boolean isPleaseWait() {
        return pleaseWait;
    }

    /**
     * Set whether the application is waiting for the response of the image editor.
     *
     * @param newPleaseWait
     */
    public static void setPleaseWait(boolean newPleaseWait) {

        // Uses the same lock as the waiters. The callbacks already hold it when they call this,
        // and Java monitors are reentrant, so that does not deadlock.
        synchronized (MMECommunicator.waitLock) {
            Log.log((byte) 0, "setPleaseWait( " + newPleaseWait + " ), thread = " + Thread.currentThread());
            MMECommunicator.pleaseWait = newPleaseWait;

            // A cleared request discards the extra time, so a leftover addWaitTime cannot lengthen
            // the next request.
            if (!newPleaseWait) { // clear extra waiting
                extraWaitMillis = 0;

                // Ends the transient state that setApplyTransient, resize and progressUpdated
                // begin by setting initialized to false.
                if (!LogicEngine.isInitialized()) { // on-screen transient done
                    LogicEngine.setInitialized(true);
                }
            }
        }
    }

    /**
     * Marks a request pending, then swaps the screen for the wait icon; used by the short edits
     * that then wait with mode 0.
     */
    private static void showPleaseWait() {
        Log.log((byte) 0, "MMECommunicator.setPleaseWait()");
        setPleaseWait(true);
        LogicEngine.getControlPanel().clearScreen();
        LogicEngine.getControlPanel().showWaitIcon();
    }

    /**
     * Marks a request pending and enters the transient state, showing the current on-screen
     * operation's name and value; clearing pleaseWait later sets initialized back to true.
     */
    private static void setApplyTransient() {
        Log.log((byte) 0, "MMECommunicator.setApplyTransient()");
        setPleaseWait(true);
        LogicEngine.setInitialized(false); // transient state
        LogicEngine.getControlPanel().showMessage(
                LogicEngine.getOperationName(LogicEngine.getOnScreenOp()),
                LogicEngine.getStringCurrentOperationValue());
    }

    /**
     * Marks a request pending and hides the menu, but leaves the screen and the initialized flag
     * as they are.
     */
    private static void setPleaseWaitTransient() {
        Log.log((byte) 0, "MMECommunicator.setPleaseWaitTransient()");
        setPleaseWait(true);
        LogicEngine.getControlPanel().hideMenu();
    }

    /**
     * Is used to notify that the image editor has performed an operation.
     */
    public void operationPerformed() {
        Log.log((byte) 5, "operationPerformed()");

        if (enabled) {
            // Clearing and notifying under one lock means a waiter that checks pleaseWait under
            // the same lock either sees the answer or is already waiting when the notify comes.
            synchronized (MMECommunicator.waitLock) {
                // Set the current status to not waiting
                setPleaseWait(false);

                // Inform all the threads that are waiting
                MMECommunicator.waitLock.notifyAll();

                if (this.applyPending) { // transient & apply requested
                    this.applyPending = false;
                }

                //Firstly to update the UI
                Log.log((byte) 0, "MMECommunicator LogicEngine.operationPerformed()");
                // The progress display is cancelled while the lock is held, before the back
                // navigation below.
                LogicEngine.getInstance().cancelProgress();
            }
        }

        //Then to process the back logic
        Log.log((byte) 0, "MMECommunicator operationPerformed()");
        // Mode 1 is set by the non-blocking operations and refresh. It returns to the previous
        // screen after the result arrives.
        if (this.responseMode == 1) {
            Log.log((byte) 0, "MMECommunicator LogicEngine.back()");
            progressMarker(false);
            LogicEngine.getControlPanel().goBack();
        }
    }

    public void savePerformed() {
        Log.log((byte) 5, "savePerformed()");
        if (enabled) {
            // Cleared first so a later cancel no longer sends cancel() for a save that has
            // finished.
            this.applyPending = false;
            synchronized (MMECommunicator.waitLock) {
                setPleaseWait(false);
                // notify wakes a single waiter, unlike the notifyAll in operationPerformed.
                MMECommunicator.waitLock.notify();
            }
        }
        progressMarker(false);
        // The application save runs on its own thread, so this callback returns without waiting
        // for it.
        new Thread() {
            public void run() {
                LogicEngine.getApplication().save();
            }
        }.start();
    }

    public void cancelPerformed() {
        Log.log((byte) 5, "cancelPerformed()");
        if (enabled) {
            synchronized (MMECommunicator.waitLock) {
                setPleaseWait(false);
                // Set under the lock before the notify, so the background waiter sees it as soon
                // as it wakes.
                this.cancelRequested = true;
                MMECommunicator.waitLock.notifyAll();
            }
        }


    }

    /**
     * Handle errors
     */
    public void errorHappened(int errorCode) {
        Log.log((byte) 5, "errorHappened(): " + errorCode);

        // Recorded for every code, including those outside 0 to 8, which do nothing more.
        errorOccurred = true;

        switch (errorCode) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:

                // Clearing waitEnabled is what stops the constructor from opening after a failed
                // re-encode.
                if (isWaitEnabled()) {
                    setWaitEnabled(false);
                }

                // The wait display is stopped and a waiter is woken only when a request is
                // pending; otherwise just the error screen follows.
                if (isPleaseWait() && enabled) {
                    synchronized (MMECommunicator.waitLock) {
                        setPleaseWait(false);
                        PleaseWaitDisplay.getInstance().stop();
                        MMECommunicator.waitLock.notify();
                        this.applyPending = false;
                    }
                }

                // Shown for every handled code, even when no request was pending.
                LogicEngine.getControlPanel().showError(Strings.ERROR_TITLE,
                        Strings.ERROR_TEXT, true, true);
                break;

            default:
                break;
        }
    }

    /**
     * Is used to notify about the progress of the image editor.
     */
    public void progressUpdated(int progress) {
        Log.log((byte) 5, "progressUpdated(): " + progress);
        // Each progress report is forwarded to the engine and followed by displayDone. The engine
        // is then put into the transient state, which ends when pleaseWait is next cleared.
        LogicEngine.getInstance().progressUpdated(progress);
        displayDone();
        LogicEngine.setInitialized(false);
    }

    /**
     * Handles a request the editor rejected. The error flag is set and the error screen is shown.
     * pleaseWait is cleared, since no callback will answer, so the caller does not wait for one.
     */
    private void onEditFailed() {
        // General error
        MMECommunicator.errorOccurred = true;
        // Since the flag is cleared, the wait that each caller starts next finds nothing pending
        // and returns at once.
        setPleaseWait(false);
        // Leaves any transient state set before the call, because no callback will end it.
        LogicEngine.setInitialized(true);
        LogicEngine.getControlPanel().showError(Strings.ERROR_TITLE,
                Strings.ERROR_TEXT, true, true);
    }

    /**
     * Set the effects for OverlayArt
     */
    public void setEffect(int effectId) {
        Log.log((byte) 2, "setEffect(): " + effectId);
        if (enabled) {
            // The flag is set before the editor call, so an answer that arrives while the call is
            // still running clears it and the wait below returns at once.
            showPleaseWait();
            try {
                editor.setEffect(effectId);
                // No returning values
            } catch (MediaEditException e) {
                onEditFailed();
                Log.log((byte) 6, "(MediaEditException)MMECommunicator.setEffects: " + e.getMessage());
            } catch (IllegalStateException e) {
                onEditFailed();
                Log.log((byte) 6, "(IllegalStateException)MMECommunicator.setEffects: " + e.getMessage());
            } catch (IllegalArgumentException e) {
                onEditFailed();
                Log.log((byte) 6, "(IllegalArgumentException)MMECommunicator.setEffects: " + e.getMessage());
            }
            // Blocks the caller with mode 0 whether the call was accepted or rejected; a rejected
            // call returns at once.
            waitResponseDefault();
        }
    }

    /**
     * Closes the image editing session.
     */
    public void closeSession() {
        Log.log((byte) 2, "closeSession()");
        if (enabled) {
            // Wakes any waiter still parked on an earlier request; it then finds the flag clear
            // and skips the timeout error.
            synchronized (MMECommunicator.waitLock) {
                setPleaseWait(false);
                MMECommunicator.waitLock.notifyAll();
            }

            try {
                // Marks the close itself as pending, so awaitResponse below waits for the editor's
                // answer without changing the screen.
                setPleaseWaitTransient();
                editor.closeSession();
                awaitResponse();
            } catch (MediaEditException e) {
                Log.log((byte) 6, "(MediaEditException)MMECommunicator.closeSession: " + e.getMessage());
                // The catch wakes a single waiter but leaves pleaseWait set.
                synchronized (MMECommunicator.waitLock) {
                    MMECommunicator.waitLock.notify();
                }
            } catch (IllegalStateException e) {
                Log.log((byte) 6, "(IllegalStateException)MMECommunicator.closeSession: " + e.getMessage());
                synchronized (MMECommunicator.waitLock) {
                    MMECommunicator.waitLock.notify();
                }
            }

            // Removes the listener that LogicEngine.getMediaEditor returns, which may or may not
            // be this instance.
            editor.removeProgressListener(LogicEngine.getMediaEditor());

        }
    }

    /**
     * Flips the image.
     */
    public void flip(int mode) {
        Log.log((byte) 2, "flip(): " + mode);

        if (enabled) {
            showPleaseWait();
            try {
                // This and the other edits that follow use the same order as setEffect: flag and
                // wait icon, editor call, then a blocking mode-0 wait.
                editor.flip(mode);
            } catch (MediaEditException e) {
                onEditFailed();
                Log.log((byte) 6, "(MediaEditException)MMECommunicator.flip: " + e.getMessage());
            } catch (IllegalStateException e) {
                onEditFailed();
                Log.log((byte) 6, "(IllegalStateException)MMECommunicator.flip: " + e.getMessage());
            } catch (IllegalArgumentException e) {
                onEditFailed();
                Log.log((byte) 6, "(IllegalArgumentException)MMECommunicator.flip: " + e.getMessage());
            }
            waitResponseDefault();
        }
    }

    /**
     * Adds an overlay border to the image.
     */
    public void addOverlayBorder(String borderUrl) {
        Log.log((byte) 2, "addOverlayBorder(): " + borderUrl);

        if (enabled) {
            showPleaseWait();
            try {
                // The border URL goes to the editor unchecked; a rejected URL is handled like any
                // other failure.
                editor.addOverlayBorder(borderUrl);
            } catch (MediaEditException e) {
                onEditFailed();
                Log.log((byte) 6, "(MediaEditException)MMECommunicator.addOverlayBorder: " + e.getMessage());

            } catch (IllegalStateException e) {
                onEditFailed();
                Log.log((byte) 6, "(IllegalStateException)MMECommunicator.addOverlayBorder: " + e.getMessage());
            } catch (IllegalArgumentException e) {
                onEditFailed();
                Log.log((byte) 6, "(IllegalArgumentException)MMECommunicator.addOverlayBorder: " + e.getMessage());
            }
            waitResponseDefault();
        }
    }

    /**
     * Rotates the image.
     */
    public void rotate(int angle) {
        Log.log((byte) 2, "rotate(): " + angle);

        if (enabled) {
            showPleaseWait();
            try {
                // Rotates the whole image, unlike rotateROI and rotateFocusOverlay.
                editor.rotate(angle);
            } catch (MediaEditException e) {
                onEditFailed();
                Log.log((byte) 6, "(MediaEditException)MMECommunicator.rotate: " + e.getMessage());
            } catch (IllegalStateException e) {
                onEditFailed();
                Log.log((byte) 6, "(IllegalStateException)MMECommunicator.rotate: " + e.getMessage());
            } catch (IllegalArgumentException e) {
                onEditFailed();
                Log.log((byte) 6, "(IllegalArgumentException)MMECommunicator.rotate: " + e.getMessage());
            }
            waitResponseDefault();
        }
    }

    /**
     * Opens the image.
     */
    public void openImage(String path) throws IllegalStateException,
            IllegalArgumentException, MediaEditException {
        Log.log((byte) 2, "openImage(): " + path);

        if (enabled) {
            // Only the flag is set here, so the screen is cleared only after the editor has
            // accepted the open.
            setPleaseWait(true);
            try {
                editor.openImage(path, 176, 179,
                        ColorUtils.getRed(0),
                        ColorUtils.getGreen(0),
                        ColorUtils.getBlue(0));
            } catch (MediaEditException e) {
                Log.log((byte) 6, "(MediaEditException)MMECommunicator.openImage: " + e.getMessage());
                // Removed on failure so this instance gets no further callbacks; the exception
                // goes back to the caller, such as the constructor.
                editor.removeProgressListener(this);
                throw e;
            } catch (IllegalStateException e) {
                Log.log((byte) 6, "(IllegalStateException)MMECommunicator.openImage: " + e.getMessage());
                editor.removeProgressListener(this);
                throw e;
            } catch (IllegalArgumentException e) {
                Log.log((byte) 6, "(IllegalArgumentException)MMECommunicator.openImage: " + e.getMessage());
                editor.removeProgressListener(this);
                throw e;
            }
            //Clear the screen before waiting for the image
            LogicEngine.getControlPanel().clearScreen();

            // Blocks the caller until the open answers; in mode 0 the screen was already cleared
            // above.
            waitResponseBlocking((byte) 0);
        }
    }

    /**
     * Sets the brightness of the image layer.
     */
    public void setBrightness(int b) {
        Log.log((byte) 2, "setBrightness(): " + b);
        if (enabled) {
            showPleaseWait();
            try {
                // Only two exception types are caught here, so an IllegalArgumentException from
                // the editor reaches the caller without onEditFailed.
                editor.setBrightness(b);
                // No returning values
            } catch (MediaEditException e) {
                onEditFailed();
                Log.log((byte) 6, "(MediaEditException)MMECommunicator.setBrightness: " + e.getMessage());
            } catch (IllegalStateException e) {
                onEditFailed();
                Log.log((byte) 6, "(IllegalStateException)MMECommunicator.setBrightness: " + e.getMessage());
            }

            waitResponseDefault();
        }
    }

    /**
     * Sets the contrast of the image layer.
     */
    public void setContrast(int c) {
        Log.log((byte) 2, "setContrast(): " + c);
        if (enabled) {
            showPleaseWait();
            try {
                // Same steps and same two caught exception types as setBrightness.
                editor.setContrast(c);
                // No returning values
            } catch (MediaEditException e) {
                onEditFailed();
                Log.log((byte) 6, "(MediaEditException)MMECommunicator.setContrast: " + e.getMessage());
            } catch (IllegalStateException e) {
                onEditFailed();
                Log.log((byte) 6, "(IllegalStateException)MMECommunicator.setContrast: " + e.getMessage());
            }

            waitResponseDefault();
        }
    }

    /**
     * Sets the sharpness of the image layer.
     */
    public void setSharpness(int s) {
        Log.log((byte) 2, "setSharpness(): " + s);
        if (enabled) {
            showPleaseWait();
            try {
                // Same steps and same two caught exception types as setBrightness.
                editor.setSharpness(s);
                // No returning values
            } catch (MediaEditException e) {
                onEditFailed();
                Log.log((byte) 6, "(MediaEditException)MMECommunicator.setSharpness: " + e.getMessage());
            } catch (IllegalStateException e) {
                onEditFailed();
                Log.log((byte) 6, "(IllegalStateException)MMECommunicator.setSharpness: " + e.getMessage());
            }

            waitResponseDefault();
        }
    }

    /**
     * Saves the current image to the designated URL
     */
    public void saveImage(String saveURL) {
        Log.log((byte) 2, "saveImage(): " + saveURL);
        // The progress marker is turned on before the save; savePerformed turns it off.
        progressMarker(true);
        if (enabled) {
            try {
                // Set before the call, so cancel can cancel a save that is under way.
                this.applyPending = true;
                // Nothing waits here and pleaseWait is not set. The save's answer arrives through
                // savePerformed, which then starts the application's save.
                editor.saveImage(saveURL);
            } catch (MediaEditException e) {
                onEditFailed();
                Log.log((byte) 6, "(MediaEditException)MMECommunicator.saveImage: " + e.getMessage());
            } catch (IllegalStateException e) {
                onEditFailed();
                Log.log((byte) 6, "(IllegalStateException)MMECommunicator.saveImage: " + e.getMessage());
            } catch (IllegalArgumentException e) {
                onEditFailed();
                Log.log((byte) 6, "(IllegalArgumentException)MMECommunicator.saveImage: " + e.getMessage());
            }
        }
    }

    /**
     * Set progress marker for save.
     */
    private void progressMarker(boolean b) {
        Log.log((byte) 2, "setProgressMarker(): " + b);
        if (enabled) {
            try {
                // A failure is only logged here, with no error screen or error flag, and
                // IllegalStateException is not caught.
                editor.setProgressMarker(b);
            } catch (MediaEditException e) {
                Log.log((byte) 6, "(MediaEditException)MMECommunicator.setProgressMarker: " + e.getMessage());
            }
        }
    }

    /**
     * Crops the image.
     */
    public void crop() {
		Log.log((byte) 2, "crop()");

        // The marker is turned on even when the editor is disabled; operationPerformed in mode 1
        // turns it off.
        progressMarker(true);
        
        if (enabled) {
            // Enters the transient state that the crop's answer ends when it clears pleaseWait.
            setApplyTransient();

            try {
            	this.applyPending = true;
                editor.crop();
            } catch (MediaEditException e) {
                onEditFailed();
                Log.log((byte) 6, "(MediaEditException)MMECommunicator.crop: " + e.getMessage());
            } catch (IllegalStateException e) {
                onEditFailed();
                Log.log((byte) 6, "(IllegalStateException)MMECommunicator.crop: " + e.getMessage());
            } catch (IllegalArgumentException e) {
                onEditFailed();
                Log.log((byte) 6, "(IllegalArgumentException)MMECommunicator.crop: " + e.getMessage());
            }

            // Returns at once. operationPerformed later goes back a screen, and any action set by
            // setActionListener runs on the waiting thread.
            waitResponseNonBlocking((byte) 1);
        }
    }

    /**
     * Apply one of the previewed image effect(s).
     */
    public void applyImage() {
        Log.log((byte) 2, "applyImage()");
        if (enabled) {
            // Applying an image and applying text take the same path through onScreenApply.
            onScreenApply();
        }
    }

    /**
     * Apply one of the previewed text(s).
     */
    public void applyText() {
        Log.log((byte) 2, "applyText()");
        if (enabled) {
            // Same path as applyImage; the editor itself decides what is applied.
            onScreenApply();
        }
    }

    /**
     * Undo the image with transient
     */
    public void undoWithTransient() {
        Log.log((byte) 2, "undoWithTransient()");
        if (enabled) {
            // Keeps the screen and hides the menu, unlike undo, which shows the wait icon.
            setPleaseWaitTransient();

            try {
                // Always passes true, the same value setROI passes to undo.
                editor.undo(true);
            } catch (MediaEditException e) {
                onEditFailed();
                Log.log((byte) 6, "(MediaEditException)MMECommunicator.undo: " + e.getMessage());
            } catch (IllegalStateException e) {
                onEditFailed();
                Log.log((byte) 6, "(IllegalStateException)MMECommunicator.undo: " + e.getMessage());
            }
            // Mode 1 returns at once and goes back a screen when the undo answers.
            waitResponseNonBlocking((byte) 1);
        }
    }

    /**
     * Undo the image.
     */
    public void undo(boolean isRefresh) {
        Log.log((byte) 2, "undo(): isRefresh=" + isRefresh);
        if (enabled) {
        	// Shows the wait icon, then blocks the caller in mode 0.
        	showPleaseWait();
            try {
                editor.undo(isRefresh);
            } catch (MediaEditException e) {
                onEditFailed();
                Log.log((byte) 6, "(MediaEditException)MMECommunicator.undo: " + e.getMessage());
            } catch (IllegalStateException e) {
                onEditFailed();
                Log.log((byte) 6, "(IllegalStateException)MMECommunicator.undo: " + e.getMessage());
            }

            // Blocking, so setROI, which calls this, sends the new area only after the undo has
            // finished or timed out.
            waitResponseBlocking((byte) 0);
        }
    }

    /**
     * Deletes the ROI.
     */
    public void releaseROI() {
        Log.log((byte) 2, "releaseROI()");

        if (enabled) {
            try {
                // No flag is set and nothing waits; the editor's answer, if any, reaches
                // operationPerformed with nothing pending.
                editor.releaseROI();
                //No returning values
            } catch (MediaEditException e) {
                onEditFailed();
                Log.log((byte) 6, "(MediaEditException)MMECommunicator.releaseROI: " + e.getMessage());
            } catch (IllegalStateException e) {
                onEditFailed();
                Log.log((byte) 6, "(IllegalStateException)MMECommunicator.releaseROI: " + e.getMessage());
            } catch (IllegalArgumentException e) {
                onEditFailed();
                Log.log((byte) 6, "(IllegalArgumentException)MMECommunicator.releaseROI: " + e.getMessage());
            }

        }
        // Reset even when the editor is disabled, so the next setROI call sets the area again.
        this.roiSet = false;
    }

    /**
     * Is used for querying unsupported on-screen editing modes from the
     * underlying image editing service.
     */
    public boolean[] getSupportedOperations(int[] ops) {
        Log.log((byte) 2, "getSupportedOperations()");
        boolean[] ret = new boolean[ops.length];

        // Convert the int[] into byte[]
        byte[] copyOps = new byte[ops.length];
        // Default value to support all the ops
        for (int i = 0; i < ret.length; i++) {
            // The cast keeps the low eight bits, so 300 becomes 44.
            copyOps[i] = (byte) ops[i];
            // Default support
            ret[i] = true;

        }

        // When disabled or inactive, the answer is every operation supported, one true per input.
        if (!enabled || !LogicEngine.isActive()) {
            return ret;
        }

        try {
            // Replaced by the editor's array; on failure ret keeps the all-true defaults, since
            // the assignment never happens.
            ret = editor.getSupportedOperations(copyOps);
        } catch (MediaEditException e) {
            onEditFailed();
            Log.log((byte) 6, "(MediaEditException)MMECommunicator.getSupportedOperations: " + e.getMessage());
        } catch (IllegalStateException e) {
            onEditFailed();
            Log.log((byte) 6, "(IllegalStateException)MMECommunicator.getSupportedOperations: " + e.getMessage());
        } catch (IllegalArgumentException e) {
            onEditFailed();
            Log.log((byte) 6, "(IllegalArgumentException)MMECommunicator.getSupportedOperations: " + e.getMessage());
        }

        return ret;
    }

    /**
     * Is used to apply the on-screen edits in the image processing engine.
     */
    public void onScreenApply() {
        Log.log((byte) 2, "onScreenApply()");
        //Set the potential progress bar showing to enabled
        progressMarker(true);
        if (enabled) {
            setApplyTransient();
            try {
                // Set before the call, as crop and saveImage do, so an answer that comes before
                // the call returns clears it.
                this.applyPending = true;
                editor.onScreenApply();
            } catch (MediaEditException e) {
                onEditFailed();
                Log.log((byte) 6, "(MediaEditException)MMECommunicator.onScreenApply: " + e.getMessage());
            } catch (IllegalStateException e) {
                onEditFailed();
                Log.log((byte) 6, "(IllegalStateException)MMECommunicator.onScreenApply: " + e.getMessage());
            } catch (IllegalArgumentException e) {
                onEditFailed();
                Log.log((byte) 6, "(IllegalArgumentException)MMECommunicator.onScreenApply: " + e.getMessage());
            }

            // The caller returns at once; the background waiter runs any action set by
            // setActionListener after the apply answers.
            waitResponseNonBlocking((byte) 1);
        }
    }

    /**
     * Gets the range of the given slider.
     */
    public int[] getSliderRange(int sliderIndex) {
        Log.log((byte) 2, "getSliderRange(): " + sliderIndex);

        // Returned unchanged when disabled, when inactive, or when the editor call fails.
        int[] ret = {-255, 255};

        // not while the image editor is inactive
        if (!enabled || !LogicEngine.isActive()) {
            return ret;
        }

        try {
            ret = editor.getSliderRange(sliderIndex);
        } catch (MediaEditException e) {
            onEditFailed();
            Log.log((byte) 6, "(MediaEditException)MMECommunicator.getSliderRange: " + e.getMessage());
        } catch (IllegalStateException e) {
            onEditFailed();
            Log.log((byte) 6, "(IllegalStateException)MMECommunicator.getSliderRange: " + e.getMessage());
        } catch (IllegalArgumentException e) {
            onEditFailed();
            Log.log((byte) 6, "(IllegalArgumentException)MMECommunicator.getSliderRange: " + e.getMessage());
        }

        return ret;
    }

    /**
     * Moves the crop area in the given direction.
     */
    public void moveCropArea(int direction) {
        Log.log((byte) 2, "moveCropArea(): " + direction);

        if (enabled) {
            showPleaseWait();
            try {
                // The crop area is moved through the editor's ROI call; the method waits with mode
                // 0 like the other small edits.
                editor.moveROI(direction);
            } catch (MediaEditException e) {
                onEditFailed();
                Log.log((byte) 6, "(MediaEditException)MMECommunicator.moveROI: " + e.getMessage());
            } catch (IllegalStateException e) {
                onEditFailed();
                Log.log((byte) 6, "(IllegalStateException)MMECommunicator.moveROI: " + e.getMessage());
            } catch (IllegalArgumentException e) {
                onEditFailed();
                Log.log((byte) 6, "(IllegalArgumentException)MMECommunicator.moveROI: " + e.getMessage());
            }
            waitResponseDefault();
        }
    }

    /**
     * Rotates the ROI.
     */
    public void rotateROI() {
        Log.log((byte) 2, "rotateROI()");
        if (enabled) {
            showPleaseWait();
            try {
                // Only two exception types are caught, as in setBrightness.
                editor.rotateROI();
            } catch (MediaEditException e) {
                onEditFailed();
                Log.log((byte) 6, "(MediaEditException)MMECommunicator.rotateROI: " + e.getMessage());

            } catch (IllegalStateException e) {
                onEditFailed();
                Log.log((byte) 6, "(IllegalStateException)MMECommunicator.rotateROI: " + e.getMessage());
            }
            waitResponseDefault();
        }
    }

    public int getHeight() {
        Log.log((byte) 2, "getHeight()");
        // Returned when disabled, when inactive, or when the editor call fails.
        int retInt = 176;

        if (enabled && LogicEngine.isActive()) {
            try {
                retInt = editor.getHeight();
            } catch (MediaEditException e) {
                onEditFailed();
                Log.log((byte) 6, "(MediaEditException)MMECommunicator.getHeight: " + e.getMessage());
            } catch (IllegalStateException e) {
                onEditFailed();
                Log.log((byte) 6, "(IllegalStateException)MMECommunicator.getHeight: " + e.getMessage());
            }
        }
        Log.log((byte) 2, String.valueOf(retInt));
        return retInt;
    }

    public int getWidth() {
        Log.log((byte) 2, "getWidth()");
        // Returned when disabled, when inactive, or when the editor call fails, as in getHeight.
        int retInt = 144;

        if (enabled && LogicEngine.isActive()) {
            try {
                retInt = editor.getWidth();
            } catch (MediaEditException e) {
                onEditFailed();
                Log.log((byte) 6, "(MediaEditException)MMECommunicator.getWidth: " + e.getMessage());
            } catch (IllegalStateException e) {
                onEditFailed();
                Log.log((byte) 6, "(IllegalStateException)MMECommunicator.getWidth: " + e.getMessage());
            }
        }

        Log.log((byte) 2, String.valueOf(retInt));
        return retInt;
    }

    /**
     * New text is added in the gallery as a layer.
     */
    public int addOverlayText(String text, int type, int x, int y, byte fontID) {
        Log.log((byte) 2, "addOverlayText(): " + text + ", " + type + ", " + x + ", " + y + ", " + fontID);

        // Stays 0 when disabled or when the editor rejects the text.
        int textIndex = 0;

        if (enabled) {
            setPleaseWaitTransient();
            try {
                // The index comes back as soon as the call returns; the rendering is answered
                // later through the non-blocking wait.
                textIndex = editor.addOverlayText(text, type, x, y, fontID);
            } catch (MediaEditException e) {
                onEditFailed();
                Log.log((byte) 6, "(MediaEditException)MMECommunicator.addOverlayText: " + e.getMessage());
            } catch (IllegalStateException e) {
                onEditFailed();
                Log.log((byte) 6, "(IllegalStateException)MMECommunicator.addOverlayText: " + e.getMessage());
            } catch (IllegalArgumentException e) {
                onEditFailed();
                Log.log((byte) 6, "(IllegalArgumentException)MMECommunicator.addOverlayText: " + e.getMessage());
            }
            waitResponseNonBlocking((byte) 1);
        }
        return textIndex;
    }

    /**
     * Changes the text of the focused overlay.
     */
    public void changeFocusOverlayText(String text, int type, int x, int y, byte fontID) {
        Log.log((byte) 2, "changeFocusOverlayText(): " + text + ", " + type + ", " + x + ", " + y + ", " + fontID);

        if (enabled) {
            // The menu is hidden and the flag set before the change, as in addOverlayText.
            setPleaseWaitTransient();

            try {
                editor.changeFocusOverlayText(text, type, x, y, fontID);
            } catch (MediaEditException e) {
                onEditFailed();
                Log.log((byte) 6, "(MediaEditException)MMECommunicator.changeFocusOverlayText: " + e.getMessage());
            } catch (IllegalStateException e) {
                onEditFailed();
                Log.log((byte) 6, "(IllegalStateException)MMECommunicator.changeFocusOverlayText: " + e.getMessage());
            } catch (IllegalArgumentException e) {
                onEditFailed();
                Log.log((byte) 6, "(IllegalArgumentException)MMECommunicator.changeFocusOverlayText: " + e.getMessage());
            }

            // Mode 1, so operationPerformed goes back a screen once the changed text is answered.
            waitResponseNonBlocking((byte) 1);
        }
    }

    /**
     * Makes the ROI smaller or larger.
     */
    public void resizeROI(int direction) {
        Log.log((byte) 2, "resizeROI(): " + direction);
        if (enabled) {
            showPleaseWait();
            try {
                // The ROI is resized with the same icon, call and mode-0 wait as moveCropArea.
                editor.resizeROI(direction);
            } catch (MediaEditException e) {
                onEditFailed();
                Log.log((byte) 6, "(MediaEditException)MMECommunicator.resizeROI: " + e.getMessage());
            } catch (IllegalStateException e) {
                onEditFailed();
                Log.log((byte) 6, "(IllegalStateException)MMECommunicator.resizeROI: " + e.getMessage());
            } catch (IllegalArgumentException e) {
                onEditFailed();
                Log.log((byte) 6, "(IllegalArgumentException)MMECommunicator.resizeROI: " + e.getMessage());
            }
            waitResponseDefault();
        }
    }

    /**
     * Sets the crop aspect ratio.
     */
    public void setCropAspectRatio(int crop) {
        Log.log((byte) 2, "setCropAspectRatio(): " + crop);

        if (enabled) {
            try {
                // No flag and no wait; the ratio is sent and the method returns.
                editor.setROIAspectRatio(crop);
                //no returning values
            } catch (MediaEditException e) {
                onEditFailed();
                Log.log((byte) 6, "(MediaEditException)MMECommunicator.setROIAspectRatio: " + e.getMessage());
            } catch (IllegalStateException e) {
                onEditFailed();
                Log.log((byte) 6, "(IllegalStateException)MMECommunicator.setROIAspectRatio: " + e.getMessage());
            } catch (IllegalArgumentException e) {
                onEditFailed();
                Log.log((byte) 6, "(IllegalArgumentException)MMECommunicator.setROIAspectRatio: " + e.getMessage());
            }
        }
    }

    /**
     * Moves the current overlay in the given direction.
     */
    public void moveFocusOverlay(int direction) {
        Log.log((byte) 2, "moveFocusOverlay(): " + direction);
        if (enabled) {
            // A move is dropped while another request is pending, so quick repeated moves do not
            // overlap; the other edits do not check this.
            if (isPleaseWait()) {
                return;
            }

            showPleaseWait();
            try {

                editor.moveFocusOverlay(direction);
            } catch (MediaEditException e) {
                onEditFailed();
                Log.log((byte) 6, "(MediaEditException)MMECommunicator.moveFocusOverlay: " + e.getMessage());
            } catch (IllegalStateException e) {
                onEditFailed();
                Log.log((byte) 6, "(IllegalStateException)MMECommunicator.moveFocusOverlay: " + e.getMessage());
            } catch (IllegalArgumentException e) {
                onEditFailed();
                Log.log((byte) 6, "(IllegalArgumentException)MMECommunicator.moveFocusOverlay: " + e.getMessage());
            }
            waitResponseDefault();
        }
    }

    /**
     * Makes the current overlay smaller or larger.
     */
    public void resizeFocusOverlay(int s) {
        Log.log((byte) 2, "resizeFocusOverlay(): " + s);
        if (enabled) {
        	showPleaseWait();
            try {
                // Resizes only the overlay, through the same steps as moveFocusOverlay but without
                // its pending-request check.
                editor.resizeFocusOverlay(s);
            } catch (MediaEditException e) {
                onEditFailed();
                Log.log((byte) 6, "(MediaEditException)MMECommunicator.resizeFocusOverlay: " + e.getMessage());
            } catch (IllegalStateException e) {
                onEditFailed();
                Log.log((byte) 6, "(IllegalStateException)MMECommunicator.resizeFocusOverlay: " + e.getMessage());
            } catch (IllegalArgumentException e) {
                onEditFailed();
                Log.log((byte) 6, "(IllegalArgumentException)MMECommunicator.resizeFocusOverlay: " + e.getMessage());
            }
            waitResponseDefault();
        }
    }

    /**
     * Not guarded by enabled, and called from progressUpdated on every progress report; a failure
     * goes to onEditFailed.
     */
    private void displayDone() {
        Log.log((byte) 2, "displayDone()");
        try {
            editor.displayDone();
        } catch (java.lang.IllegalStateException e) {
            onEditFailed();
            Log.log((byte) 6, "(IllegalStateException)MMECommunicator.displayDone: " + e.getMessage());
        } catch (MediaEditException e) {
            onEditFailed();
            Log.log((byte) 6, "(MediaEditException)MMECommunicator.displayDone: " + e.getMessage());
        }
    }

    public void setROIStep(int step) {
        Log.log((byte) 2, "setROIStep(): " + step);
        if (enabled) {
            try {
                // No flag and no wait; the step is only passed to the editor.
                editor.setROIStep(step);
                //no returning values
            } catch (MediaEditException e) {
                onEditFailed();
                Log.log((byte) 6, "(MediaEditException)MMECommunicator.setROIStep: " + e.getMessage());
            } catch (IllegalStateException e) {
                onEditFailed();
                Log.log((byte) 6, "(IllegalStateException)MMECommunicator.setROIStep: " + e.getMessage());
            } catch (IllegalArgumentException e) {
                onEditFailed();
                Log.log((byte) 6, "(IllegalArgumentException)MMECommunicator.setROIStep: " + e.getMessage());
            }
        }
    }

    public void setROIColor(int red, int green, int blue) {
        Log.log((byte) 2, "setROIColor(): " + red + ", " + blue + ", " + green);
        if (enabled) {
            try {
                // Passes red, green, blue in that order to the editor; no wait follows.
                editor.setROIColor(red, green, blue);
            } catch (MediaEditException e) {
                onEditFailed();
                Log.log((byte) 6, "(MediaEditException)MMECommunicator.setROIColor: " + e.getMessage());
            } catch (IllegalStateException e) {
                onEditFailed();
                Log.log((byte) 6, "(IllegalStateException)MMECommunicator.setROIColor: " + e.getMessage());
            } catch (IllegalArgumentException e) {
                onEditFailed();
                Log.log((byte) 6, "(IllegalArgumentException)MMECommunicator.setROIColor: " + e.getMessage());
            }
        }
    }

    public void setROI(int width, int height) {
        // The area is set only once until releaseROI clears this flag.
        if (this.roiSet) { //To set ROI only once per entry
            return;
        }
        Log.log((byte) 2, "setROI(): " + width + ", " + height);

        if (enabled) {
            // undo pending on-screen edits before setting the ROI
            if (!LogicEngine.isAllOnScreenEditsApplied()) {
                undo(true);
            }

            try {
                editor.setROI(width, height);
            } catch (MediaEditException e) {
                onEditFailed();
                Log.log((byte) 6, "(MediaEditException)MMECommunicator.setROI: " + e.getMessage());
            } catch (IllegalStateException e) {
                onEditFailed();
                Log.log((byte) 6, "(IllegalStateException)MMECommunicator.setROI: " + e.getMessage());
            } catch (IllegalArgumentException e) {
                onEditFailed();
                Log.log((byte) 6, "(IllegalArgumentException)MMECommunicator.setROI: " + e.getMessage());
            }
        }
        // Set even when disabled or when the editor rejected the area, so no retry happens until
        // releaseROI.
        this.roiSet = true;
    }

    /**
     * Overlay is added as a layer above the image.
     */
    public int addOverlayImage(String overlayUrl, int effectType, int index) {
        Log.log((byte) 2, "addOverlayImage(): " + overlayUrl + ", " + effectType + ", " + index);
        int overlayIndex = 0;

        if (enabled) {
            // Same effect as setPleaseWaitTransient: the flag is set and the menu hidden, with the
            // screen kept.
            setPleaseWait(true);

            LogicEngine.getControlPanel().hideMenu();

            try {
                // The index is returned before the non-blocking wait below gets the editor's
                // answer; it stays 0 on failure.
                overlayIndex = editor.addOverlayImage(overlayUrl, effectType, index);
            } catch (MediaEditException e) {
                onEditFailed();
                Log.log((byte) 6, "(MediaEditException)MMECommunicator.addOverlayImage: " + e.getMessage());
            } catch (IllegalStateException e) {
                onEditFailed();
                Log.log((byte) 6, "(IllegalStateException)MMECommunicator.addOverlayImage: " + e.getMessage());
            } catch (IllegalArgumentException e) {
                onEditFailed();
                Log.log((byte) 6, "(IllegalArgumentException)MMECommunicator.addOverlayImage: " + e.getMessage());
            }
            waitResponseNonBlocking((byte) 1);
        }

        return overlayIndex;
    }

    /**
     * Remove the current overlay layer
     */
    public void removeFocusOverlay() {
        Log.log((byte) 2, "removeFocusOverlay()");
        if (enabled) {
            showPleaseWait();
            try {
                // Only two exception types are caught, as in setBrightness.
                editor.removeFocusOverlay();
                // No returning values
            } catch (MediaEditException e) {
                onEditFailed();
                Log.log((byte) 6, "(MediaEditException)MMECommunicator.removeFocusOverlay: " + e.getMessage());
            } catch (IllegalStateException e) {
                onEditFailed();
                Log.log((byte) 6, "(IllegalStateException)MMECommunicator.removeFocusOverlay: " + e.getMessage());
            }
            waitResponseDefault();
        }
    }

    /**
     * Resizes the image.
     */
    public void resize(int width, int height) {
        Log.log((byte) 2, "resize(): " + width + ", " + height);
        progressMarker(true);
        if (enabled) {
            setPleaseWait(true);
            // Marked before the call so cancel() sends cancel to the editor while the resize runs.
            this.applyPending = true;
            // Shows the target size as width x height, for example "640x480" for resize(640, 480).
            LogicEngine.getControlPanel().showMessage(Strings.RESIZING_TITLE,
                    String.valueOf(width) + "x" + String.valueOf(height));

            // Transient until the answer clears pleaseWait, which sets initialized back to true.
            LogicEngine.setInitialized(false); // transient state

            try {
                editor.resize(width, height);
            } catch (MediaEditException e) {
                onEditFailed();
                Log.log((byte) 6, "(MediaEditException)MMECommunicator.resize: " + e.getMessage());
            } catch (IllegalStateException e) {
                onEditFailed();
                Log.log((byte) 6, "(IllegalStateException)MMECommunicator.resize: " + e.getMessage());
            } catch (IllegalArgumentException e) {
                onEditFailed();
                Log.log((byte) 6, "(IllegalArgumentException)MMECommunicator.resize: " + e.getMessage());
            }

            // Returns at once; operationPerformed turns the marker off and goes back.
            waitResponseNonBlocking((byte) 1);
        }
    }

    /**
     * The image is refreshed.
     */
    public void refresh() {
        Log.log((byte) 2, "refresh()");
        if (enabled) {
            setPleaseWaitTransient();

            try {
                // Failures here are logged without a method name after the class name.
                editor.refresh();
            } catch (MediaEditException e) {
                onEditFailed();
                Log.log((byte) 6, "(MediaEditException)MMECommunicator.: " + e.getMessage());

            } catch (IllegalStateException e) {
                onEditFailed();
                Log.log((byte) 6, "(IllegalStateException)MMECommunicator.: " + e.getMessage());
            } catch (IllegalArgumentException e) {
                onEditFailed();
                Log.log((byte) 6, "(IllegalArgumentException)MMECommunicator.: " + e.getMessage());
            }

            // Blocking but with mode 1, so there is no two-second screen clear, and
            // operationPerformed goes back a screen when the refresh answers.
            waitResponseBlocking((byte) 1);
        }
    }

    /**
     * Sets the focused overlay.
     *
     * @param index the index of the overlay to focus
     */
    public void setFocusOverlay(int index) {
        Log.log((byte) 2, "setFocusOverlay(): " + index);
        if (enabled) {
            try {
                // No flag and no wait; the editor's focus changes at once.
                editor.setFocusOverlay(index);
            } catch (MediaEditException e) {
                onEditFailed();
                Log.log((byte) 6, "(MediaEditException)MMECommunicator.setFocusOverlay: " + e.getMessage());
            } catch (IllegalStateException e) {
                onEditFailed();
                Log.log((byte) 6, "(IllegalStateException)MMECommunicator.setFocusOverlay: " + e.getMessage());
            } catch (IllegalArgumentException e) {
                onEditFailed();
                Log.log((byte) 6, "(IllegalArgumentException)MMECommunicator.setFocusOverlay: " + e.getMessage());
            }
        }
    }

    /**
     * Rotates the current overlay by the given angle.
     */
    public void rotateFocusOverlay(int angle) {
        Log.log((byte) 2, "rotateFocusOverlay(): " + angle);
        if (enabled) {
            showPleaseWait();
            try {
                // Rotates only the focused overlay, with the usual wait icon and mode-0 wait.
                editor.rotateFocusOverlay(angle);
            } catch (MediaEditException e) {
                onEditFailed();
                Log.log((byte) 6, "(MediaEditException)MMECommunicator.rotateFocusOverlay: " + e.getMessage());
            } catch (IllegalStateException e) {
                onEditFailed();
                Log.log((byte) 6, "(IllegalStateException)MMECommunicator.rotateFocusOverlay: " + e.getMessage());
            } catch (IllegalArgumentException e) {
                onEditFailed();
                Log.log((byte) 6, "(IllegalArgumentException)MMECommunicator.rotateFocusOverlay: " + e.getMessage());
            }
            waitResponseDefault();
        }
    }

    public void cancel() {

        if (enabled) {
            try {
                // With an apply, crop, save or resize marked, cancel() goes to the editor and the
                // caller waits for its answer. Otherwise the caller waits for any pending request,
                // and with nothing pending it does nothing.
                if (this.applyPending) {
                    Log.log((byte) 2, "cancel()");
                    // The flag is set before the call so the wait below blocks until
                    // cancelPerformed or another callback clears it.
                    setPleaseWait(true);
                    editor.cancel();
                    waitResponseDefault();
                    // Cleared after the wait, however it ended, so a second cancel does not send
                    // another cancel().
                    this.applyPending = false;

                } else if (MMECommunicator.pleaseWait) {
                    // Nothing to cancel, so the caller just waits for the pending request to
                    // finish.
                    waitResponseDefault();
                }
            } catch (MediaEditException e) {
                onEditFailed();
                Log.log((byte) 6, "(MediaEditException)MMECommunicator.cancel: " + e.getMessage());
            } catch (IllegalStateException e) {
                onEditFailed();
                Log.log((byte) 6, "(IllegalStateException)MMECommunicator.cancel: " + e.getMessage());
            }
        }
    }

    /**
     * Returns the address of the preview buffer.
     */
    public int getPreviewBuffer() {
        Log.log((byte) 2, "getPreviewBuffer()");

        int adress = 0;
        if (enabled) {
            // No exceptions are caught here; the int the editor returns is passed back unchanged,
            // and 0 when disabled.
            adress = editor.getPreviewBuffer();
        }
        Log.log((byte) 2, "adress = " + adress);
        return adress;
    }

    /**
     * Re-encodes the source image at "sourcePath" into "outputPath" with the given quality.
     */
    public void startResize(String sourcePath, String outputPath, int quality) {
        Log.log((byte) 2, "resizeStart()");

        if (enabled) {
            // The wait icon and flag are set before the re-encode request, as for the other edits.
            showPleaseWait();
            try {
                editor.reencodeImage(sourcePath, outputPath, quality);
            } catch (java.lang.IllegalStateException e) {
                Log.log((byte) 0, "reencodeImage fails: " + e);
                // Every failure type becomes errorHappened(4), which clears pleaseWait and
                // waitEnabled and sets errorOccurred, so the wait below returns at once and the
                // constructor skips the open.
                errorHappened(4);
            } catch (java.lang.IllegalArgumentException e) {
                Log.log((byte) 0, "reencodeImage fails: " + e);
                errorHappened(4);
            } catch (MediaEditException e) {
                Log.log((byte) 0, "reencodeImage fails: " + e);
                errorHappened(4);
            }
            // Blocks the caller, usually the constructor, until the re-encode answers or times
            // out.
            waitResponseDefault();
        }
    }

    public void setActionListener(Executable action) {
        // Replaces any earlier action; it stays set until a background waiter runs it after an
        // answer that is not a cancel.
        this.pendingAction = action;
    }

    /**
     * Sets whether waiting is enabled or disabled.
     *
     * @param enabled the new waitEnabled status.
     */
    public static void setWaitEnabled(boolean enabled) {
        // Static, so the value affects every instance; the constructor uses it to decide whether
        // to resize and open.
        waitEnabled = enabled;
    }

    /**
     * Returns the WaitEnabled status of MMECommunicator.
     *
     * @return the status of WaitEnabled.
     */
    public static boolean isWaitEnabled() {
        return waitEnabled;
    }

    /**
     * Check if there are any Editor errors.
     *
     * @return true if an editor error has been recorded.
     */
    public static boolean isErrorOccurred() {
        // Stays true until the next constructor resets it, so it covers the whole session after
        // any failure.
        return errorOccurred;
    }

    public void addWaitTime(long amount) {
        synchronized (MMECommunicator.waitLock) {
            // Calls add up, so two calls of 10000 give 20000 ms. The compound assignment narrows
            // the long to int. The total is dropped when pleaseWait is next cleared.
            extraWaitMillis += amount;
        }
    }
}
