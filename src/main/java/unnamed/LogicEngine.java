/*
 * Coordinates one image-editing session on the handset. An IMED_EDIT event starts a thread that
 * waits for any running session to end, shows the editor and then opens the file through
 * MMECommunicator on a second thread. After that, the current on-screen operation code decides
 * whether the ControlPanel shows a slider or a text list. Key presses are turned into parameter
 * values sent to the media editor, while the menu, soft keys and edit history are kept in step.
 * Most state is static and shared by every caller; the instance holds the path parts, media size
 * and slider position. start must run before events can arrive, and setApplication before any call
 * that reaches controlPanel, since that is its only assignment.
 */
package unnamed;

import com.motorola.media.editor.MediaEditException;
import com.motorola.synerj.fw.Framework;
import com.motorola.synerj.fw.FrameworkSuspendListenerEx;
import com.motorola.synerj.fw.event.EventHandler;
import com.motorola.synerj.fw.event.EventManager;
import com.motorola.synerj.svc.user.Settings;
import com.motorola.synerj.svc.user.SettingsListener;
import com.motorola.synerj.ui.PrimaryDisplay;
import com.motorola.synerj.ui.PrimaryDisplayListener;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Receives framework events, display focus and destruction callbacks, two kinds of settings
 * notifications and framework suspend calls.
 */
public class LogicEngine implements EventHandler, PrimaryDisplayListener, SettingsListener, com.motorola.synerj.ui.settings.SettingsListener, FrameworkSuspendListenerEx {

    /**
     * Bounds for sliderPosition, replaced by initSliderBar; the ControlPanel gets the span
     * sliderMax - sliderMin, which is 6 for -3..3.
     */
    private static int sliderMin = -3;
    private static int sliderMax = 3;
    /**
     * With the defaults, updateMaximumPixels gives 640 * 480 = 307200.
     */
    private static int maximumImageWidth = 640;
    private static int maximumImageHeight = 480;
    /**
     * Stays 0 until updateMaximumPixels runs; the two setters do not recompute it.
     */
    private static int maximumPixels;
    private static int cropRatio = 40;
    /**
     * Minimum size used by checkImageSize; while both stay 0, isImageSmaller cannot report a
     * smaller image.
     */
    private static int minimumImageWidth;
    private static int minimumImageHeight;
    private String fileName;
    private String folder;
    private String device;
    private String fileSuffix;
    private static MMECommunicator mediaEditor;
    public static final KeyHandler onScreenView = new KeyHandler();
    public static final LabelTable labelTable = new LabelTable();
    private int mediaWidth;
    private int mediaHeight;
    /**
     * Step index of the slider between sliderMin and sliderMax, kept apart from the real parameter
     * value that updateParam computes.
     */
    private int sliderPosition;
    private static Application application;
    /**
     * Chooses between the two sets of key modes in restoreController and moveSlider.
     */
    private static boolean extendedSliderMode;
    private static boolean autoApply;
    /**
     * Code of the operation now on screen; it selects the parameter in moveSlider, the menu in
     * updateMenuAndSoft and the name stored by addPerformedEdit.
     */
    private static int onScreenOp;
    private static int overlayLimit = 10;
    private static int pendingValue;
    private static int nameLengthLimit;

    //op 4
    private static int brightnessMin = -255;
    /**
     * Bounds of the value sent to the media editor for operation 4; updateParam splits this range
     * into six slider steps.
     */
    private static int brightnessMax = 255;
    private static int brightnessInitial = 0;
    //op5
    private static int contrastMin = -255;
    private static int contrastMax = 255;
    private static int contrastInitial = 0;
    //op6
    private static int sharpnessMin = -255;
    private static int sharpnessMax = 255;
    private static int sharpnessInitial = 0;

    private static String brightnessLabels[] = { Strings.OP_4 };
    private static String contrastLabels[] = { Strings.OP_5 };
    private static String sharpnessLabels[] = { Strings.OP_6_LABEL, Strings.OP_6 };
    /**
     * Current parameter values, reset to their initial values by initSliderOp and replaced after
     * each slider step by modifySliderAndRSK.
     */
    private static int brightnessValue = brightnessInitial;
    private static int contrastValue = contrastInitial;
    private static int sharpnessValue = sharpnessInitial;
    private static boolean initialized;
    private static boolean applicationActive;

    /**
     * Shared updaters: the soft-key one is started when a value differs from its initial value and
     * stopped when it returns to it.
     */
    private static SyncState softKeyUpdater = new SyncState();
    private static MenuUpdater menuUpdater = new MenuUpdater();
    private static StateListener defaultUpdater = new IdleHandler();

    /**
     * Operations the user can cycle through, indexed by opIndex; a byte index keeps the list
     * within 128 entries.
     */
    private static int[] onScreenOps;
    private static byte sliderMode;
    private static byte opIndex;
    /**
     * History of operation names, capped in addPerformedEdit and read by percentage in
     * getPerformedEditAccordingPercent.
     */
    private static Vector performedEdits = new Vector();
    /**
     * Cleared while a text-list change undoes its previous edit, then set again; isUpdateNeeded
     * also requires initialized.
     */
    private static boolean needUpdate = true;
    private long focusLostTime;
    /**
     * Set while an IMED_EDIT thread waits for the running session to end; clearing it makes that
     * thread give up.
     */
    private static boolean sessionWaiting = false;

    private static boolean focusGained = false;
    private static boolean destroyed;

    /**
     * threadLock serialises opening a file in startOpen; appActiveLock guards the wait for the
     * previous session in handleEvent.
     */
    private static Object threadLock = new Object();
    public static Object appActiveLock = new Object();
    private static LogicEngine instance;

    /**
     * Private, so getInstance is the way to obtain the object; the constructor publishes itself
     * into instance.
     */
    private LogicEngine() {
        instance = this;
    }

    /**
     * Splits the path into device, folder, name and suffix, then creates the media editor for the
     * URI joined from them. Any of the three caught exceptions makes it log and return false,
     * leaving the new parts stored.
     */
    public boolean initEditor(String path) {
        Log.log((byte) 0, "LogicEngine.initEditor()");
        Log.log((byte) 0, "filename = " + path);

        fileName = FileUtils.getFileName(path);
        fileSuffix = FileUtils.getFileExtension(path);
        device = FileUtils.getDeviceName(path);
        folder = FileUtils.getDirectoryPath(path);

        FileUtils.logRootDevices();

        try {
            mediaEditor = new MMECommunicator("file:///" + device + folder + fileName + fileSuffix);
        } catch (MediaEditException mediaEditException) {
            Log.log((byte) 6, "MMECommunicator()/MediaEditException: " + mediaEditException.getMessage());
            return false;
        } catch (IllegalStateException illegalStateException) {
            Log.log((byte) 6, "MMECommunicator()/IllegalStateException: " + illegalStateException.getMessage());
            return false;
        } catch (IllegalArgumentException illegalArgumentException) {
            Log.log((byte) 6, "MMECommunicator()/IllegalArgumentException: "
                    + illegalArgumentException.getMessage());
            return false;
        }

        // The editor already exists here, yet the call still fails if waiting is disabled or the
        // session was deactivated meanwhile, so startOpen does not open the editor.
        if (!MMECommunicator.isWaitEnabled()) return false;
        if (!applicationActive) return false;

        // The media size has to be read before checkImageSize compares it with the minimum.
        readMediaSize();
        FlexSettings.init();
        checkImageSize();
        return true;
    }

    /**
     * Only after these registrations does handleEvent receive IMED_EDIT or IMED_ABORT and do the
     * settings callbacks arrive.
     */
    public void start() {
        Log.log((byte) 0, "LogicEngine.start()");

        EventManager.registerEventHandler("IMED_EDIT", this);
        EventManager.registerEventHandler("IMED_ABORT", this);
        Settings.getInstance().addListener(this);
        com.motorola.synerj.ui.settings.Settings.getInstance().addListener(this);
    }

    /**
     * Resets updaters, settings, history and edit sessions, hides the on-screen view and removes
     * the suspend listener that handleEvent adds.
     */
    public static void exit() {
        Log.log((byte) 0, "LogicEngine.exit()");

        menuUpdater.reset();
        SyncState.refreshState();
        FlexSettings.clearAll();
        resetPerformedEdits();
        EditSession.clearSources();
        EditSession.clearTabs();

        EditSession.clearSources();
        EditSession.clearTabs();

        onScreenView.setActive(false);
        Framework.removeSuspendListener(getInstance());
    }

    /**
     * Joins the parts with no separator added, so any slash or dot must already be in the stored
     * parts; the setters change the result.
     */
    public String getEditorUri() {
        return "file:///" + device + folder + fileName + fileSuffix;
    }

    /**
     * Uses the current parts, so calls to setFileName, setDevice or setFolder made beforehand
     * change where the output goes.
     */
    public String getOutputPath() {
        return FileNames.makeUniqueName(fileName, fileSuffix, device, folder);
    }

    public String getFileSuffix() {
        return fileSuffix;
    }

    /**
     * A one-element list makes getNextOnScreenOp and getPrevOnScreenOp keep returning this
     * operation.
     */
    private void setOnScreenOperation(int operation, boolean sliderState) {
        Log.log((byte) 0, "LogicEngine.setOnScreenOperation()");

        onScreenOps = new int[]{operation};
        onScreenView.showScreen(operation);
        extendedSliderMode = sliderState;
        onScreenOp = operation;
    }

    /**
     * Codes 0, 3, 4, 5, 6, 23, 100 and 108 get the extended slider, 101 to 107 the plain one, and
     * 127 the list of active operations. Any other code only changes onScreenOp. The index and
     * text lists are reset in every case.
     */
    public void initOnScreen(int operation) {
        Log.log((byte) 0, "LogicEngine.initOnScreen()");

        onScreenOp = operation;

        switch (operation) {
            case 0:
            case 3:
            case 4:
            case 5:
            case 6:
            case 23:
            case 100:
            case 108:
                setOnScreenOperation(operation, true);
                break;
            case 101:
            case 102:
            case 103:
            case 104:
            case 105:
            case 106:
            case 107:
                setOnScreenOperation(operation, false);
                break;
            case 127:
                // getActiveOps must return at least one operation, because the first is shown at
                // once; onScreenOp itself stays 127.
                onScreenOps = FlexSettings.getActiveOps();
                if (onScreenOps.length == 1) extendedSliderMode = true;
                else extendedSliderMode = false;
                // Must follow the line that sets extendedSliderMode, since restoreController picks
                // the key mode from it.
                restoreController();
                onScreenView.showScreen(onScreenOps[0]);
                break;
        }
        opIndex = 0;
        restoreListsToInitState();
    }

    /**
     * Resets the key mode, shows the current operation again and resets the text lists before
     * committing through applyScreen.
     */
    public void applyOnScreen() {
        Log.log((byte) 0, "LogicEngine.applyOnScreen()");

        restoreController();
        onScreenView.showScreen(onScreenOp);
        restoreListsToInitState();
        applyScreen();
    }

    /**
     * Commits through the menu updater, stops the soft-key updater, then syncs the view selection
     * and menu with the resulting state.
     */
    public void applyScreen() {
        Log.log((byte) 0, "LogicEngine.applyScreen()");

        menuUpdater.apply();
        softKeyUpdater.stop();
        onScreenView.setSelection(SyncState.getState());
        controlPanel.setMenu(MenuUpdater.getDefaultMenu());
    }

    /**
     * The menu is refreshed before the undo; the text lists then go back to index 0 to match the
     * undone image.
     */
    public void restoreValue() {
        Log.log((byte) 0, "LogicEngine.restoreValue()");

        updateMenuAndSoft();
        mediaEditor.undo(true);
        restoreListsToInitState();
    }

    /**
     * Every text list goes back to index 0; FlexSettings.textLists must hold only TextListEntry
     * values, or the cast fails.
     */
    private static void restoreListsToInitState() {
        Log.log((byte) 0, "LogicEngine.restoreListsToInitState()");
        Enumeration enumeration = FlexSettings.textLists.elements();
        while (enumeration.hasMoreElements()) {
            ((TextListEntry)enumeration.nextElement()).setIndex(0);
        }
    }

    /**
     * Resets lists and key mode, then steps forward with wrap-around; with three operations the
     * index goes 0, 1, 2, 0.
     */
    public static int getNextOnScreenOp() {
        Log.log((byte) 0, "LogicEngine.getNextOnScreenOp()");

        restoreListsToInitState();
        restoreController();

        if (opIndex < onScreenOps.length - 1) return onScreenOps[++opIndex];
        else {
            opIndex = 0;
            return onScreenOps[opIndex];
        }
    }

    /**
     * Steps backward with wrap-around; with three operations, index 0 goes to 2.
     */
    public static int getPrevOnScreenOp() {
        Log.log((byte) 0, "LogicEngine.getPrevOnScreenOp()");

        restoreListsToInitState();
        restoreController();

        if (opIndex > 0) return onScreenOps[--opIndex];
        else return onScreenOps[opIndex = (byte)(onScreenOps.length - 1)];
    }

    /**
     * Creates the single instance on first use; the constructor stores it.
     */
    public static LogicEngine getInstance() {
        if (instance == null) new LogicEngine();
        return instance;
    }

    /**
     * The only assignment of controlPanel, so every method that uses the panel depends on this
     * call.
     */
    public static void setApplication(Application application) {
        Log.log((byte) 0, "LogicEngine.setApplication()");

        LogicEngine.application = application;
        controlPanel = LogicEngine.application.getControlPanel();
    }

    /**
     * Only codes 4, 5 and 6 have sliders; each resets its value to the initial one and uses a
     * fixed -3..3 slider. Other codes change nothing.
     */
    public void initSliderOp() {
        Log.log((byte) 0, "LogicEngine.initSliderOp()");

        switch (onScreenOp) {
            case 4:
                brightnessValue = brightnessInitial;
                initSliderBar(-3, 3, brightnessLabels, brightnessValue);
                break;

            case 5:
                contrastValue = contrastInitial;
                initSliderBar(-3, 3, contrastLabels, contrastValue);
                break;

            case 6:
                sharpnessValue = sharpnessInitial;
                initSliderBar(-3, 3, sharpnessLabels, sharpnessValue);
                break;
        }
    }

    private void initSliderBar(int minValue, int maxValue, String[] sliderLabels, int value) {
        Log.log((byte) 0, "LogicEngine.initSliderBar()");

        sliderMin = minValue;
        sliderMax = maxValue;
        // The slider starts at the middle, position 0, matching the reset parameter value.
        sliderPosition = 0;

        controlPanel.setSliderRange(sliderMax - sliderMin);
        controlPanel.setSliderValue(sliderPosition);

        controlPanel.setSliderLabels(sliderLabels);
    }

    /**
     * Moves param one sixth of the range: key 59 lowers it, key 60 raises it, and any other key
     * returns it unchanged. The part of the range that six does not divide is added on the first
     * step away from an end, and a step that would land within it of the far end snaps to that
     * end.
     */
    private int updateParam(int param, int key, int min, int max) {
        Log.log((byte) 0, "LogicEngine.updateParam()");

        int result = param;

        // For 0..100: step 16, remainder 4, split 2 and 2. Key 60 from 0 gives 18, 34, 50, 66, 82,
        // then 98 plus 2 reaches 100, so 100. Key 59 from 100 gives 82 down to 18, then 2, which
        // becomes 0. Six presses cross the range like the six slider steps. For -255..255 the step
        // is 85 with no remainder.
        int step = (max - min) / 6;
        int remainder = (max - min) - (step * 6);
        int leftRemainder = remainder / 2;
        int rightRemainder = remainder - leftRemainder;

        switch (key) {
            case 59:
                if (param == max) {
                    result = param - step - rightRemainder;
                } else {
                    result = param - step;
                    if (result - leftRemainder <= min) {
                        result = min;
                    }
                }
                break;
            case 60:
                if (param == min) {
                    result = param + step + leftRemainder;
                } else {
                    result = param + step;
                    if (result + rightRemainder >= max) {
                        result = max;
                    }
                }
                break;
        }
        return result;
    }

    /**
     * Computes the new value, sends it to the editor for codes 4, 5 or 6, and starts or stops the
     * soft-key updater depending on whether it differs from paramInit. The caller must store the
     * returned value.
     */
    private int modifySliderAndRSK(int onScreenOp, int param, int paramInit, int key, int min, int max) {
        Log.log((byte) 0, "LogicEngine.modifySliderAndRSK()");

        param = updateParam(param, key, min, max);

        switch (onScreenOp) {
            case 4:
                mediaEditor.setBrightness(param);
                break;
            case 5:
                mediaEditor.setContrast(param);
                break;
            case 6:
                mediaEditor.setSharpness(param);
                break;
        }
        if (param == paramInit) {
            softKeyUpdater.stop();
            updateMenuAndSoft();
        } else {
            softKeyUpdater.start();
            updateMenuAndSoft();
        }

        // Pushes the sliderPosition that moveSlider already changed, so the slider and value move
        // together.
        controlPanel.setSliderValue(sliderPosition);
        return param;
    }

    /**
     * The order matters: the key-mode checks use the position before the move. At position 3 of
     * -3..3, key 59 first restores the normal key mode and then moves to 2. At position 2, key 60
     * sets mode 5 or 3 and then moves to 3.
     */
    public void moveSlider(int key) {

        Log.log((byte) 0, "LogicEngine.moveSlider()");

        if (sliderPosition == sliderMax && key == 59 ||
                sliderPosition == sliderMin && key == 60) {
            restoreController();
        }

        if (sliderPosition == sliderMax - 1 && key == 60) {
            if (extendedSliderMode) {
                controlPanel.setKeyMode(5);
            } else {
                controlPanel.setKeyMode(3);
            }
        } else {
            if (sliderPosition == sliderMin + 1 && key == 59) {
                if (extendedSliderMode) {
                    controlPanel.setKeyMode(6);
                } else {
                    controlPanel.setKeyMode(4);
                }
            }
        }

        if (key == 59 || key == 60) {
            switch (key) {
                case 59:
                    // At the end the method returns before updating the parameter, so the value
                    // cannot move past the slider.
                    if (sliderPosition > sliderMin) sliderPosition--;
                    else return;
                    break;
                case 60:
                    if (sliderPosition < sliderMax) sliderPosition++;
                    else return;
                    break;
            }

            switch (onScreenOp) {
                case 4:
                    brightnessValue = modifySliderAndRSK(4, brightnessValue, brightnessInitial, key, brightnessMin, brightnessMax);
                    break;
                case 5:
                    contrastValue = modifySliderAndRSK(5, contrastValue, contrastInitial, key, contrastMin, contrastMax);
                    break;
                case 6:
                    sharpnessValue = modifySliderAndRSK(6, sharpnessValue, sharpnessInitial, key, sharpnessMin, sharpnessMax);
                    break;
            }
        }
    }

    /**
     * The entry is looked up by the boxed operation code, so every code passed here needs an entry
     * in FlexSettings.textLists.
     */
    public void initTextList(int onScreenOp) {
        Log.log((byte) 0, "LogicEngine.initTextList()");

        LogicEngine.onScreenOp = onScreenOp;
        TextListEntry entry = (TextListEntry)(FlexSettings.textLists.get(new Integer(onScreenOp)));
        controlPanel.setTextList(entry.getLabels()[0], entry.getStartIndex());
    }

    public void performTextListAction(int op, int key) {
        Log.log((byte) 0, "LogicEngine.performTextListAction()");

        // The index is read before and after fetching the action, and the two are compared to tell
        // whether the fetch moved the list.
        int initState = ((TextListEntry)(FlexSettings.textLists.get(new Integer(op)))).getIndex();

        LabeledAction action = null;
        switch (key){
            case 59:
                action = ((TextListEntry)(FlexSettings.textLists.get(new Integer(op)))).getLeftAction();
                break;
            case 60:
                action = ((TextListEntry)(FlexSettings.textLists.get(new Integer(op)))).getRightAction();
                break;
        }
        int finalState = ((TextListEntry)(FlexSettings.textLists.get(new Integer(op)))).getIndex();

        // The label is shown and refreshed even when the index did not change; only the edit is
        // skipped then.
        if (action != null) {
            controlPanel.setSliderLabel(action.getLabel());
        }
        controlPanel.refreshLabels();

        if (finalState == initState) return;
        // Going back to index 0 undoes the last edit and ends the pending change. Moving between
        // two non-zero entries first undoes the old one, with updates held off, and then applies
        // the new one.
        if (finalState == 0) {
            mediaEditor.undo(true);
            softKeyUpdater.stop();
        } else {
            if (initState != 0) {
                setNeedUpdate(false);
                mediaEditor.undo(true);
            }
            softKeyUpdater.start();
        }
        if (action != null) {
            action.execute();
        }
        // Every path that gets this far sets the flag again, including the one that cleared it
        // before undoing.
        setNeedUpdate(true);
        updateMenuAndSoft();
    }

    /**
     * Mode 2 in extended mode and 0 otherwise; moveSlider switches to 5 or 6, or 3 or 4, one step
     * before an end.
     */
    public static void restoreController() {
        Log.log((byte) 0, "LogicEngine.restoreController()");

        if (extendedSliderMode) {
            controlPanel.setKeyMode(2);
        } else {
            controlPanel.setKeyMode(0);
        }
    }

    /**
     * For the slider and list codes the menu depends on the Boolean in FlexSettings.enabledMap,
     * which must exist for that code. Codes 101 to 107 have fixed menus, and everything else, 108
     * and 127 included, gets the default menu.
     */
    public void updateMenuAndSoft() {

        Log.log((byte) 0, "LogicEngine.updateMenuAndSoft()");

        onScreenView.setSelection(SyncState.getState());

        switch (onScreenOp) {
            case 0:
            case 3:
            case 4:
            case 5:
            case 6:
            case 23:
            case 100:
                if (((Boolean)FlexSettings.enabledMap.get(new Integer(onScreenOp))).booleanValue()) {
                    controlPanel.setMenu(MenuUpdater.getDefaultMenu());
                } else controlPanel.setMenu(ControlPanel.MENU_DISABLED);
                break;
            case 101:
                controlPanel.setMenu(ControlPanel.MENU_101);
                break;
            case 102:
                controlPanel.setMenu(ControlPanel.MENU_102);
                break;
            case 103:
                controlPanel.setMenu(ControlPanel.MENU_103);
                break;
            case 104:
                controlPanel.setMenu(ControlPanel.MENU_104);
                break;
            case 105:
                controlPanel.setMenu(ControlPanel.MENU_105);
                break;
            case 106:
                controlPanel.setMenu(ControlPanel.MENU_106);
                break;
            case 107:
                controlPanel.setMenu(ControlPanel.MENU_107);
                break;
            default:
                controlPanel.setMenu(MenuUpdater.getDefaultMenu());
                break;
        }
    }

    /**
     * When the image is below the configured minimum, settings are reset and a warning is shown;
     * the session still continues.
     */
    public void checkImageSize() {
        Log.log((byte) 0, "LogicEngine.checkImageSize()");

        if (isImageSmaller(minimumImageWidth, minimumImageHeight)) {
            FlexSettings.reset();
            controlPanel.showMessage(Strings.SIZE_WARNING_TITLE, Strings.SIZE_WARNING_TEXT, false, true);
        }
    }

    public void revertLastEdit() {
        // Compares by reference with the string getOperationName returns, which is the one
        // addPerformedEdit stores. Codes 101 and 102 share that name, so either matches. The
        // history must not be empty here, since lastElement throws on an empty Vector.
        if (performedEdits.lastElement() == getOperationName(101)) {
            FlexSettings.clearAll();
            initOnScreen(127);
        }
    }

    public static boolean isAllOnScreenEditsApplied() {
        Log.log((byte) 0, "LogicEngine.isAllOnScreenEditsApplied()");
        // Returns the negation of SyncState.isFinished and nothing else.
        return !SyncState.isFinished();
    }

    /**
     * Compares sides without regard to orientation, long against long and short against short. A
     * 480x640 image against 600x400 gives 640>=600 and 480>=400, so false. A 300x800 image against
     * 400x400 fails on 300<400, so true. Equal sizes count as not smaller.
     */
    public boolean isImageSmaller(int width, int height) {
        Log.log((byte) 0, "LogicEngine.isImageSmaller()");

        int newW = width > height ? width : height;
        int newH = width > height ? height : width;

        int oldW = mediaWidth > mediaHeight ? mediaWidth : mediaHeight;
        int oldH = mediaWidth > mediaHeight ? mediaHeight : mediaWidth;

        if ((oldW >= newW && oldH >= newH)) return false;
        return true;
    }

    /**
     * Requires an existing media editor; initEditor calls it only after creating one.
     */
    public void readMediaSize() {
        mediaWidth = mediaEditor.getWidth();
        mediaHeight = mediaEditor.getHeight();
    }

    public void progressUpdated(int percent) {
        Log.log((byte) 0, "LogicEngine.progressUpdated()");

        controlPanel.setProgress(percent);

        // The progress is finished only at 100 or more and only while the menu state is 0; other
        // states just show the percentage.
        if (percent >= 100) {
            switch (controlPanel.getMenuState()) {
                case 0:
                    controlPanel.finishProgress();
                    break;
            }
        }
    }

    public void cancelProgress() {
        controlPanel.refreshScreen();
    }

    public static String getStringCurrentOperationValue() {
        Log.log((byte) 0, "LogicEngine.getStringCurrentOperationValue()");

        // Only text-list codes have a textual value; slider codes 4, 5 and 6 and unknown codes
        // give an empty string.
        switch (onScreenOp) {
            case 0:
            case 3:
            case 23:
            case 100:
            case 108:
                return ((TextListEntry)FlexSettings.textLists.get(new Integer(onScreenOp))).getValue();
            default:
                return "";
        }
    }

    public static String getOperationName(int operation) {
        Log.log((byte) 0, "LogicEngine.getOperationName()");

        // Several codes share a name: 101 and 102, 103 and 104, and 105 to 107. Unknown codes give
        // an empty string.
        switch (operation) {
            case 0:
                return Strings.OP_0;
            case 4:
                return Strings.OP_4;
            case 5:
                return Strings.OP_5;
            case 6:
                return Strings.OP_6;
            case 3:
                return Strings.OP_3;
            case 100:
                return Strings.OP_100;
            case 101:
            case 102:
                return Strings.OP_101;
            case 103:
            case 104:
                return Strings.OP_103;
            case 105:
            case 106:
            case 107:
                return Strings.OP_105;
            case 1:
                return Strings.OP_1;
            case 14:
                return Strings.OP_14;
            case 108:
                return Strings.OP_108;
            case 15:
                return Strings.OP_15;
            case 23:
                return Strings.OP_23;
            case 13:
                return Strings.OP_13;
        }
        return "";
    }

    public static void setCurrentLabel(int index) {
        labelTable.onCommand(index);
    }

    public static void handleKey(int keyCode, int action) {
        // Key presses are dropped while the application is not running.
        if (application.isRunning()) onScreenView.handleKey(keyCode, action);
    }

    public static boolean isMemoryCardAvailable() {
        Log.log((byte) 0, "LogicEngine.isMemoryCardAvailable()");

        // Reports unavailable only for device "b/" when the root is missing, and shows the
        // memory-card message in that case.
        if (!FileUtils.getRootAvailable() && getInstance().getDevice().equals("b/")) {
            controlPanel.showMessage(Strings.MEMORY_CARD_TITLE, Strings.MEMORY_CARD_TEXT, false);
            return false;
        }
        return true;
    }

    public static void addPerformedEdit() {
        Log.log((byte) 0, "LogicEngine.addPerformedEdit()");

        performedEdits.addElement(getOperationName(onScreenOp));

        // At 101 entries the one at index 50 is removed. The first 50 names are therefore kept,
        // and each later add drops the oldest of the recent half, holding the size at 100.
        if (performedEdits.size() > 100) performedEdits.removeElementAt(50);
    }

    public static void removeLastPerformedEdit() {
        Log.log((byte) 0, "LogicEngine.removeLastPerformedEdit()");

        if (performedEdits.size() > 0) performedEdits.removeElementAt(performedEdits.size() - 1);
    }

    public static void resetPerformedEdits() {
        Log.log((byte) 0, "LogicEngine.resetPerformedEdits()");

        performedEdits.removeAllElements();
    }

    /**
     * Maps a percentage onto the history. With 8 entries, 50 gives index 4 and 100 gives 8, which
     * is clamped to 7. Out-of-range percentages and an empty history give an empty string.
     */
    public static String getPerformedEditAccordingPercent(int percent) {
        Log.log((byte) 0, "LogicEngine.getPerformedEditAccordingPercent()");

        if (percent < 0 || percent > 100) {
            Log.log((byte) 0, "Wrong percent getPerformedEditAccordingPercent(percent = " + percent + ")");
        } else {
            int vectorSize = performedEdits.size();
            if (vectorSize != 0) {
                int index = (vectorSize * percent) / 100;
                if (index == vectorSize) index--;
                return (String)performedEdits.elementAt(index);
            }
        }
        return "";
    }

    public static StateListener getRskUpdater() {
        Log.log((byte) 0, "LogicEngine.getRskUpdater()");

        return softKeyUpdater;
    }

    public static StateListener getMenuUpdater() {
        return menuUpdater;
    }

    public static StateListener getDefaultUpdater() {
        return defaultUpdater;
    }

    public int getMediaWidth() {
        return mediaWidth;
    }

    public int getMediaHeight() {
        return mediaHeight;
    }

    public void setFileName(String name) {
        fileName = name;
    }

    public boolean setDevice(String device) {
        Log.log((byte) 0, "LogicEngine.setDevice: " + device);

        // The device is left unchanged and false is returned when "b/" is asked for without an
        // available root.
        if (device.equals("b/") && !FileUtils.getRootAvailable()) {
            controlPanel.showMessage(Strings.DEVICE_ERROR_TITLE, Strings.MEMORY_CARD_TEXT, false);
            return false;
        }
        this.device = device;
        return true;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public String getDevice() {
        return device;
    }

    public static void setOverlayLimit(int overlayLimit) {
        LogicEngine.overlayLimit = overlayLimit;
    }

    public static int getOverlayLimit() {
        return overlayLimit;
    }

    public static boolean isExtendedSliderMode() {
        return extendedSliderMode;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setInitialized(boolean initialized) {
        LogicEngine.initialized = initialized;
    }

    public static boolean isFocusGained() {
        return focusGained;
    }

    public static void setFocusGained(boolean focusGained) {
        LogicEngine.focusGained = focusGained;
    }

    public static void setExtendedSliderMode(boolean extendedSliderMode) {
        LogicEngine.extendedSliderMode = extendedSliderMode;
    }

    public static int getNameLengthLimit() {
        return nameLengthLimit;
    }

    public static void setNameLengthLimit(int nameLengthLimit) {
        LogicEngine.nameLengthLimit = nameLengthLimit;
    }

    public static ControlPanel getControlPanel() {
        return controlPanel;
    }

    private static ControlPanel controlPanel;

    public static int getSliderMax() {
        return sliderMax;
    }

    public static void setOnScreenOp(int _onScreenOp) {
        onScreenOp = _onScreenOp;
    }

    public static void setAutoApply(boolean _autoApply) {
        autoApply = _autoApply;
    }

    public static boolean isAutoApply() {
        return autoApply;
    }

    public static void setCropRatio(int _cropRatio) {
        cropRatio = _cropRatio;
    }

    public static void setSessionWaiting(boolean _sessionWaiting) {
        sessionWaiting = _sessionWaiting;
    }

    public static boolean isSessionWaiting() {
        return sessionWaiting;
    }

    public static void setApplicationActive(boolean _applicationActive) {
        applicationActive = _applicationActive;
    }

    public static boolean isApplicationActive() {
        return applicationActive;
    }

    public static boolean isDestroyed() {
        return destroyed;
    }

    public static void setMinimumImageWidth(int _minimumImageWidth) {
        minimumImageWidth = _minimumImageWidth;
    }

    public static int getMinimumImageWidth() {
        return minimumImageWidth;
    }

    public static void setMinimumImageHeight(int _minimumImageHeight) {
        minimumImageHeight = _minimumImageHeight;
    }

    public static int getMinimumImageHeight() {
        return minimumImageHeight;
    }

    public static void setMaximumImageWidth(int _maximumImageWidth) {
        maximumImageWidth = _maximumImageWidth;
    }

    public static void setMaximumImageHeight(int _maximumImageHeight) {
        maximumImageHeight = _maximumImageHeight;
    }

    /**
     * Must be called after the maximum width and height setters for getMaximumPixels to reflect
     * them.
     */
    public static void updateMaximumPixels() {
        Log.log((byte) 0, "maximumImageWidth = " + maximumImageWidth);
        Log.log((byte) 0, "maximumImageHeight = " + maximumImageHeight);
        maximumPixels = maximumImageWidth * maximumImageHeight;
    }

    public static int getMaximumPixels() {
        return maximumPixels;
    }

    public static void setBrightnessMin(int brightnessMin) {
        LogicEngine.brightnessMin = brightnessMin;
    }

    public static void setBrightnessMax(int brightnessMax) {
        LogicEngine.brightnessMax = brightnessMax;
    }

    public static void setContrastMax(int contrastMax) {
        LogicEngine.contrastMax = contrastMax;
    }

    public static void setSharpnessMax(int sharpnessMax) {
        LogicEngine.sharpnessMax = sharpnessMax;
    }

    public static void setBrightnessInitial(int brightnessInitial) {
        LogicEngine.brightnessInitial = brightnessInitial;
    }

    public static void setContrastInitial(int contrastInitial) {
        LogicEngine.contrastInitial = contrastInitial;
    }

    public static void setSharpnessInitial(int sharpnessInitial) {
        LogicEngine.sharpnessInitial = sharpnessInitial;
    }

    public static void setContrastMin(int contrastMin) {
        LogicEngine.contrastMin = contrastMin;
    }

    public static void setSharpnessMin(int sharpnessMin) {
        LogicEngine.sharpnessMin = sharpnessMin;
    }

    public static MMECommunicator getMediaEditor() {
        return mediaEditor;
    }

    public static int getCropRatio() {
        return cropRatio;
    }

    public static int getOnScreenOp() {
        return onScreenOp;
    }

    public static void setPendingValue(int pendingValue) {
        LogicEngine.pendingValue = pendingValue;
    }

    /**
     * startOpen checks for null before closing, so a released editor is just not closed there.
     */
    public static void releaseMediaEditor() {
        mediaEditor = null;
    }

    public static void setSliderMode(byte _sliderMode) {
        sliderMode = _sliderMode;
    }

    public static byte getSliderMode() {
        return sliderMode;
    }

    public static Application getApplication() {
        return application;
    }

    public boolean onFrameworkSuspendEx() {
        Log.log((byte) 0, "onFrameworkSuspendEx");

        // Returning true accepts the suspend after the application is marked suspended.
        application.setSuspended(true);
        return true;
    }

    public void onFrameworkSuspend() {
        Log.log((byte) 0, "onFrameworkSuspend");
    }

    public void timeChanged(int i) {
        Log.log((byte) 0, "timeChanged notification");
    }

    public void dateFormatChanged(int format) {
        Log.log((byte) 0, "dateFormatChanged notification");
    }

    public void timeFormatChanged(int format) {
        Log.log((byte) 0, "timeFormatChanged notification");
    }

    public void masterClear() {
        Log.log((byte) 0, "masterClear notification");
    }

    public void languageChanged(String newLanguage) {
        Log.log((byte) 0, "languageChanged notification");

        // Strings must be reloaded first, since the label arrays below are rebuilt from the new
        // texts and would otherwise keep the old references.
        Strings.reload();

        sharpnessLabels = new String[]{Strings.OP_6_LABEL, Strings.OP_6};
        brightnessLabels = new String[]{Strings.OP_4};
        contrastLabels = new String[]{Strings.OP_5};

        LabelTable.setMenuLabels(new String[]{Strings.LABEL_1, Strings.LABEL_2, Strings.LABEL_3, Strings.LABEL_4, Strings.LABEL_5, Strings.LABEL_6});
        FlexSettings.reload();
    }

    public void creditChanged() {
        Log.log((byte) 0, "creditChanged notification");
    }

    public void masterReset() {
        Log.log((byte) 0, "masterReset notification");
    }

    public void skinChanged() {
        Log.log((byte) 0, "skinChanged notification");

        Log.log((byte) 0, "Controller.initSkinProperties()");
        // Both painters read their skin properties again so the new skin takes effect.
        BoardPainter.initSkinProperties();
        Log.log((byte) 0, "SavePanel.initSkinProperties()");
        SavePanel.initSkinProperties();
    }

    public void themeChanged(String newTheme) {
        Log.log((byte) 0, "themeChanged notification");
    }

    public void wallpaperChanged(String newWallpaper) {
        Log.log((byte) 0, "wallpaperChanged notification");
    }

    public void wallpaperLayoutChanged(int i) {
        Log.log((byte) 0, "wallpaperLayoutChanged notification");
    }

    public void colorStyleChanged() {
        Log.log((byte) 0, "colorStyleChanged notification");
    }

    public static Object getThreadLock() {
        return threadLock;
    }

    public void setNeedUpdate(boolean needUpdate) {
        Log.log((byte) 0, "setNeedUpdate (" + needUpdate + ")");
        LogicEngine.needUpdate = needUpdate;
    }

    /**
     * Updates count as needed only once the engine is initialized.
     */
    public boolean isUpdateNeeded() {
        return needUpdate && initialized;
    }

    /**
     * Runs on its own thread and holds threadLock for the whole open, so opens never overlap. It
     * marks the session active, pauses a second, closes any previous session and then either opens
     * the editor or reports the failure.
     */
    private void startOpen(final String path) {
        new Thread() {
            public void run() {
                Log.log((byte) 0, "LogicEngine.startOpen()");

                synchronized (getThreadLock()) {
                    applicationActive = true;

                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    if (mediaEditor != null) {
                        mediaEditor.closeSession();
                    }

                    // destroyed and applicationActive are checked again because the display may
                    // have been destroyed or the session ended during the pause.
                    if (applicationActive && !destroyed && initEditor(FileUtils.toFileUrl(path))) {
                        ControlPanel.getInstance().openEditor();
                    } else {
                        // An editor error keeps the application open with a message; any other
                        // failure closes it.
                        if (MMECommunicator.isErrorOccurred()) {
                            controlPanel.showMessage(Strings.MEMORY_CARD_TITLE, Strings.OPEN_ERROR_TEXT, true, true);
                        } else {
                            application.close();
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * IMED_EDIT is handled on a new thread so the caller is not blocked while the previous session
     * ends. IMED_ABORT closes the application at once, and other events are ignored.
     */
    public void handleEvent(final Object event, final int eventValue, final Object eventData) {
        if (event.equals("IMED_EDIT")) {
            new Thread() {
                public void run() {
                    Log.log((byte) 0, "ImageEditor version 39");
                    Log.log((byte) 0, "IMED_EDIT event! fileName: " + eventData + "; value =" + eventValue);
                    Log.log((byte) 0, "isApplicationActive = " + isActive());
                    synchronized (appActiveLock) {
                        // The flag is true only when there is something to wait for; another
                        // thread clearing it cancels the wait below.
                        sessionWaiting = isActive();
                        if (isActive()) {
                            Log.log((byte) 0, "LogicEngine.handleEvent() isCloseSessionWaiting = true");
                            PleaseWaitDisplay.getInstance().show();
                        }

                        // wait until the running session closes; give up if the wait is cancelled
                        while (isActive()) {
                            if (!sessionWaiting) {
                                return;
                            }
                            try {
                                Log.log((byte) 0, "LogicEngine.handleEvent() syncAppActive.wait()");
                                appActiveLock.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Clears the flag left from a previous session, so the editor is shown and the
                    // file opened for this one.
                    destroyed = false;
                    Log.log((byte) 0, "Framework.addSuspendListener");
                    Framework.addSuspendListener(LogicEngine.getInstance());

                    if (!destroyed) {
                        ControlPanel.getInstance().showEditor();
                    }

                    // Starts the open on a further thread, which holds threadLock separately from
                    // appActiveLock.
                    startOpen((String) eventData);
                }
            }.start();
        } else if (event.equals("IMED_ABORT")) {
            Log.log((byte) 0, "IMED_ABORT event!");
            application.close();
        }
    }

    public static boolean isActive() {
        return applicationActive;
    }

    /**
     * While the please-wait display is up, the time spent without focus since loseFocus is added
     * to the editor's wait time.
     */
    public void gainFocus(PrimaryDisplay display) {
        Log.log((byte) 0, "LogicEngine.gainFocus");

        if (MMECommunicator.isPleaseWait()) {
            mediaEditor.addWaitTime(System.currentTimeMillis() - focusLostTime);
        }
        focusGained = true;
    }

    public void loseFocus(PrimaryDisplay display) {
        Log.log((byte) 0, "LogicEngine.loseFocus");

        // The time is recorded only during please-wait, which is when gainFocus reads it.
        if (MMECommunicator.isPleaseWait()) focusLostTime = System.currentTimeMillis();
    }

    /**
     * Sets the flag that startOpen and handleEvent check, and closes the application only if a
     * session is active.
     */
    public void destroyed(PrimaryDisplay display) {
        Log.log((byte) 0, "LogicEngine.destroyed");

        destroyed = true;

        if (applicationActive) application.close();
    }
}
