/*
 * Builds the editor's option menu from a byte array of per-feature display flags, and turns
 * selected command ids into editing actions. createMenuPanel resets the shared commandIndex
 * counter, then walks the features in a fixed order. For most features it removes the command id
 * and adds it back only if the display flag, the FlexSettings switches, the current on-screen
 * operation and the EditSession state allow it. onCommand maps an id to an action, and many
 * branches end in openScreen, which sets the menu title, starts the operation and refreshes the
 * menu. The create*Action factories and getSizeOptions return LabelSource objects that pair a
 * soft-key label with work on the shared ControlPanel. All state is static, so every instance
 * shares it.
 */
package unnamed;


import java.util.Enumeration;
import java.util.Vector;

public class LabelTable {
	/**
	 * When true, the Close command (id 2) may appear in the menu.
	 */
	private static boolean softKeysEnabled = false;
	/**
	 * When true, the Save As command (id 1) may appear in the menu.
	 */
	private static boolean visible = false;
	/**
	 * Position for the next added menu command. It goes back to 0 at the start of createMenuPanel
	 * and goes up by one for each command the helpers add, so the order of calls sets the menu
	 * order.
	 */
	private static int commandIndex = 0;
	/**
	 * Fetched once when the class loads; openScreen, onCommand and every action factory use this
	 * one panel.
	 */
	private static ControlPanel controller = ControlPanel.getInstance();

	/**
	 * displayOptions is indexed by command id, so it needs at least 23 entries. In addMenuCommand
	 * the first argument names the parent: 13134 for top-level items, 37 for the Add submenu, 38
	 * for Select and 11 for the crop ratios.
	 */
	public void createMenuPanel(MainScreen screen, byte[] displayOptions) throws IllegalStateException {
		Log.log((byte) 0, "createMenuPanel()");

		// Starting again from 0 lets a rebuild number the items from the top, without adding to
		// the previous build's positions.
		commandIndex = 0;

		addCommandIfSet(screen, displayOptions, 15, Strings.labelReset);
		addCommandIfSet(screen, displayOptions, 0, Strings.labelBack);

		if (isVisible()) {
			addCommandIfSet(screen, displayOptions, 1, Strings.labelSaveAs);
		}	// end if

		if (isSoftKeysEnabled()) {
			addCommandIfSet(screen, displayOptions, 2, Strings.labelClose);
		}	// end if

		addCommandIfSet(screen, displayOptions, 3, Strings.labelUndo);

		addCommandIfSet(screen, displayOptions, 17, Strings.labelMove);

		addCommandIfSet(screen, displayOptions, 18, Strings.labelResize);

		addCommandIfSet(screen, displayOptions, 22, Strings.labelRotate);

		// The last argument is the FlexSettings flag, and it equals the screen that onCommand
		// opens for the id: 4→4, 5→5, 6→6, 7→3, 8→0, 9→23.
		addCommandIfEnabled(screen, displayOptions, 4, 
				Strings.labelBrightness, 4);

		addCommandIfEnabled(screen, displayOptions, 5, 
				Strings.labelContrast, 5);

		addCommandIfEnabled(screen, displayOptions, 6, 
				Strings.labelSharpness, 6);

		addCommandIfEnabled(screen, displayOptions, 7, 
				Strings.labelFlip, 3);

		addCommandIfEnabled(screen, displayOptions, 8, 
				Strings.labelRotate, 0);

		addCommandIfEnabled(screen, displayOptions, 9, 
				Strings.labelEffects, 23);

		// Frame (id 10, which opens screen 100) needs enabledMap to hold an entry for 100 set to
		// false, and text list 100 to hold more than one item.
		if (!((Boolean) FlexSettings.enabledMap.get(new Integer(100))).booleanValue()) {
			TextListEntry entry = (TextListEntry) FlexSettings.textLists
			.get(new Integer(100));

			if (entry.getItems().size() > 1) {				
				addCommandIfSet(screen, displayOptions, 10, 
						Strings.labelFrame);
			}	// end if
		}	// end if

		// Id 11 is always removed. It comes back as Crop when flag 2 is on, or as Crop Ratio
		// inside the crop scenes 101 and 102. Either way the ratio submenu added at the end can
		// hang under it.
		if (displayOptions[11] == 1 && FlexSettings.isEnabled(2)) {
			screen.removeCommand(11);
			screen.addMenuCommand(13134,
					Strings.labelCrop, 11, commandIndex++);
		}	// end if
		else {
			screen.removeCommand(11);

			if (LogicEngine.getOnScreenOp() == 101 
					|| LogicEngine.getOnScreenOp() == 102) {
				screen.addMenuCommand(13134,
						Strings.labelCropRatio, 11, commandIndex++);
			}	// end if
		}	// end else
		
		// Resize is removed here, so a picture that fails the size test below loses the item even
		// when its display flag is set.
		screen.removeCommand(12);

		int mediaWidth = LogicEngine.getInstance().getMediaWidth();
		int mediaHeight = LogicEngine.getInstance().getMediaHeight();
		// Resizing needs the picture to be at least twice the minimum size in either orientation.
		// For example, with a 40x30 minimum, an 80x60 or a 60x80 picture qualifies, but 79x60
		// does not.
		int doubleMinimumWidth = LogicEngine.getMinimumImageWidth() << 1;
		int doubleMinimumHeight = LogicEngine.getMinimumImageHeight() << 1;

		if ((mediaWidth >= doubleMinimumWidth && mediaHeight >= doubleMinimumHeight)
				|| (mediaWidth >= doubleMinimumHeight && mediaHeight >= doubleMinimumWidth)) {
			addCommandIfEnabled(screen, displayOptions, 12,
					Strings.labelResize, 1);
		}	// end if

		// Add (37) and Stamp (13) are cleared together because outside the stamp scenes Stamp is a
		// child of Add.
		screen.removeCommand(37);
		screen.removeCommand(13);

		// Outside scenes 105–107, Stamp sits under an Add submenu. Inside them, a top-level Add
		// Stamp appears only while EditSession.canAddSource() allows another source.
		if (displayOptions[13] == 1 
				&& FlexSettings.isEnabled(25)) {

			if (LogicEngine.getOnScreenOp() != 105 
					&& LogicEngine.getOnScreenOp() != 106
					&& LogicEngine.getOnScreenOp() != 107) {
				screen.addMenuCommand(13134,
						Strings.labelAdd, 37, commandIndex++);

				screen.addMenuCommand(37,
						Strings.labelStamp, 13, commandIndex++);
			}	// end if
			else if (EditSession.canAddSource()) {
				screen.addMenuCommand(13134, 
						Strings.labelAddStamp, 13,	commandIndex++);
			}	// end else
		}	// end if

		// Remove Stamp shows only when more than one source exists.
		screen.removeCommand(16);

		if (displayOptions[16] == 1
				&& EditSession.hasMultipleSources()) {
			screen.addMenuCommand(13134, 
					Strings.labelRemoveStamp, 16,
					commandIndex++);
		}	// end if

		screen.removeCommand(14);

		// In scene 103, a top-level Add Text appears only while canAddTab() is true. In every
		// other scene, including 104, Text goes under the Add submenu.
		if (displayOptions[14] == 1
				&& FlexSettings.isEnabled(24)) {
			if (LogicEngine.getOnScreenOp() == 103) {
				if (EditSession.canAddTab()) {
					screen.addMenuCommand(13134, 
							Strings.labelAddText, 14, 
							commandIndex++);
				}	// end if
			}	// end if
			else {
				screen.addMenuCommand(13134,
						Strings.labelAdd, 37, commandIndex++);
				screen.addMenuCommand(37,
						Strings.labelText, 14, commandIndex++);
			}	// end else
		}	// end if

		addCommandIfSet(screen, displayOptions, 19, 
				Strings.labelEditText);

		screen.removeCommand(20);

		// Remove Text shows only when more than one text tab exists.
		if (displayOptions[20] == 1
				&& EditSession.hasMultipleTabs()) {
			screen.addMenuCommand(13134,
					Strings.labelRemoveText, 20,
					commandIndex++);
		}	// end if

		// fill the selection submenu for the current scene
		screen.removeCommand(38);

		// The stamp scenes (105–107) list source names under Select, and the text scenes (103,
		// 104) list tab names. Since the scene tests do not overlap, only one list is built.
		if (displayOptions[13] == 1
				&& FlexSettings.isEnabled(25)
				&& (LogicEngine.getOnScreenOp() == 105 
						|| LogicEngine.getOnScreenOp() == 106
						|| LogicEngine.getOnScreenOp() == 107)) {
			addItemCommands(screen, EditSession.getUniqueSourceNames());
		}	// end if

		if (displayOptions[14] == 1
				&& FlexSettings.isEnabled(24)
				&& (LogicEngine.getOnScreenOp() == 103
						|| LogicEngine.getOnScreenOp() == 104)) {
			addItemCommands(screen, EditSession.getUniqueTabNames());
		}	// end if

		// Adds one child of id 11 per entry in menuLabels, with ids 40+i. With the six default
		// labels that gives ids 40–45, exactly the crop-ratio cases in onCommand. The loop runs
		// backwards but passes i as the position, so the order comes from i.
		if ((displayOptions[11] == 1 && 
				FlexSettings.isEnabled(2))
				|| LogicEngine.getOnScreenOp() == 101
				|| LogicEngine.getOnScreenOp() == 102) {
			for (int i = menuLabels.length - 1; i >= 0; i--) {
				screen.addMenuCommand(11, menuLabels[i],
						40 + i, i);
			}	// end for
		}	// end if
	}

	/**
	 * Adds the item only if the flag is enabled and its enabledMap entry is false; both lookups
	 * must succeed for the flag. The display flag is then checked in addCommandIfSet.
	 */
	private static void addCommandIfEnabled(MainScreen screen, 
			byte[] displayOptions, int feature, String label, int flag) {
		if (FlexSettings.isEnabled(flag)
				&& !((Boolean) FlexSettings.enabledMap.get(new Integer(flag))).booleanValue()) {
			addCommandIfSet(screen, displayOptions, feature, label);
		}	// end if
	}

	/**
	 * Removing first makes a rebuild replace the item instead of duplicating it. Only the value 1
	 * adds it; any other byte leaves it out.
	 */
	private static void addCommandIfSet(MainScreen screen, byte[] displayOptions, 
			int feature, String label) {
		screen.removeCommand(feature);

		if (displayOptions[feature] == 1) {
			screen.addMenuCommand(13134, label, feature,
					commandIndex++);
		}	// end if
	}

	/**
	 * Handles a menu command id. Ids with no case are ignored.
	 */
	public void onCommand(int featureId) {
		// Until the engine is initialized, only exit (id 0) is served; every other id returns at
		// once.
		if ((featureId != 0 && !LogicEngine.isInitialized())) {
			return;
		}	// end if

		switch (featureId) {
		case 0:
			LogicEngine.getApplication().exit();
			break;
		case 1:
			controller.setPath(LogicEngine.getInstance().getOutputPath());
			break;
		case 2:
			controller.showDialog(Strings.labelSaveTitle, Strings.labelSaveMessage,
					(byte) 1);
			break;
		// In sync state 3 the default updater starts and the progress is cancelled before the
		// undo.
		case 3:
			if (SyncState.getState() == 3) {
				LogicEngine.getDefaultUpdater().start();
				LogicEngine.getInstance().cancelProgress();
			}	// end if
			// The action is registered before undoWithTransient(), so the engine holds it before undoing.
			LogicEngine.getMediaEditor().setActionListener(new Executable() {
				public void execute() {
					LogicEngine.getInstance().revertLastEdit();
					LogicEngine.getMenuUpdater().start();
					LogicEngine.onScreenView.showScreen(LogicEngine.getOnScreenOp());
					LogicEngine.getInstance().readMediaSize();
					LogicEngine.getInstance().updateMenuAndSoft();
					getController().show();
				}
			});
			LogicEngine.getMediaEditor().undoWithTransient();
			break;
		// Ids 4–10 start the default updater and open their screen in mode 2. Each screen id
		// equals the flag createMenuPanel checked for that item (id 7 opens 3, id 8 opens 0, id 9
		// opens 23, id 10 opens 100).
		case 4:
			LogicEngine.getDefaultUpdater().start();
			openScreen(4, (byte) 2);
			break;
		case 5:
			LogicEngine.getDefaultUpdater().start();
			openScreen(5, (byte) 2);
			break;
		case 6:
			LogicEngine.getDefaultUpdater().start();
			openScreen(6, (byte) 2);
			break;
		case 7:
			LogicEngine.getDefaultUpdater().start();
			openScreen(3, (byte) 2);
			break;
		case 8:
			LogicEngine.getDefaultUpdater().start();
			openScreen(0, (byte) 2);
			break;
		case 9:
			LogicEngine.getDefaultUpdater().start();
			openScreen(23, (byte) 2);
			break;
		case 10:
			LogicEngine.getDefaultUpdater().start();
			openScreen(100, (byte) 2);
			break;
		case 12:
			LogicEngine.getDefaultUpdater().start();
			controller.showSizeOptions();
			break;
		case 13: 
			ControlPanel.getViewManager().pushView(new ImageBrowserScreen());
			break;
		case 14: 
			controller.showPicker();
			break;
		// Resetting clears all sources and tabs, returns to operation 127 and rebuilds the menu
		// and soft keys.
		case 15:
			Executable resetAction = new Executable() {
				public void execute() {
					LogicEngine.getMediaEditor().refresh();
					LogicEngine.getRskUpdater().stop();
					LogicEngine.getInstance().initOnScreen(127);
					LogicEngine.getInstance().cancelProgress();
					EditSession.clearSources();
					EditSession.clearTabs();
					getController().reset();
					getController().show();
					LogicEngine.getInstance().updateMenuAndSoft();
				}
			};

			// In the crop scenes the region of interest is released before the reset. In sync
			// state 3 the reset waits until undoWithTransient finishes, as the registered
			// listener. Otherwise it runs at once.
			if (LogicEngine.getOnScreenOp() == 101
					|| LogicEngine.getOnScreenOp() == 102) {
				LogicEngine.getMediaEditor().releaseROI();
				resetAction.execute();
			} // end if
			else if (SyncState.getState() == 3) {
				LogicEngine.getMediaEditor().setActionListener(resetAction);
				LogicEngine.getMediaEditor().undoWithTransient();
			} // end else
			else {
				resetAction.execute();
			} // end else
			break;
		// The focus overlay goes before the source is removed, then the stamp move scene 105
		// reopens.
		case 16:
			LogicEngine.getMediaEditor().removeFocusOverlay();
			EditSession.removeSource();
			openScreen(105, (byte) 0);
			break;
		// Move leads from a resize or rotate scene back to its move scene: 102→101, 104→103,
		// 106/107→105. In any other scene nothing happens.
		case 17:
			switch (LogicEngine.getOnScreenOp()) {
			case 102:
				openScreen(101, (byte) 0);
				break;
			case 104:
				openScreen(103, (byte) 0);
				break;
			case 106:
			case 107:
				openScreen(105, (byte) 0);
				break;
			}	// end switch
			break;
		// Resize leads from 101 to 102, in mode 0 for crop ratio 40 and mode 1 for any other
		// ratio. From 105 or 107 it leads to 106 in mode 1.
		case 18:
			switch (LogicEngine.getOnScreenOp()) {
			case 101:
				if (LogicEngine.getCropRatio() == 40) {
					openScreen(102, (byte) 0);
				} // end if
				else {
					openScreen(102, (byte) 1);
				} // end else
				break;
			case 105:
			case 107:
				openScreen(106, (byte) 1);
				break;
			} // end switch
			break;
		case 19:
			controller.showInfo(EditSession.getSelectedTabName(), 
					EditSession.getSelectedTabExtra(), EditSession.getSelectedTabType(), true);
			break;
		case 20:
			LogicEngine.getMediaEditor().removeFocusOverlay();
			EditSession.removeTab();
			openScreen(103, (byte) 0);
			break;
		case 21:
			LogicEngine.getDefaultUpdater().start();
			openScreen(108, (byte) 2);
			break;
		// In 101 and 102 the crop region is rotated and redrawn. The chained command (17 for 101,
		// 18 for 102) has no case for the scene already open, so the user stays in it. In 103 and
		// 105/106, rotate opens scene 104 or 107.
		case 22:
			switch (LogicEngine.getOnScreenOp()) {
			case 101:
				LogicEngine.getMediaEditor().rotateROI();
				LogicEngine.getMediaEditor().refresh();
				onCommand(17);
				break;
			case 102:
				LogicEngine.getMediaEditor().rotateROI();
				LogicEngine.getMediaEditor().refresh();
				onCommand(18);
				break;
			case 103:
				openScreen(104, (byte) 2);
				break;
			case 105:
			case 106:
				openScreen(107, (byte) 2);
				break;
			}	// end switch
			break;
		case 40:
		case 41:
		case 42:
		case 43:
		case 44:
		case 45: {
			// The ratio id itself (40–45) is stored, and openScreen later uses it to pick
			// menuLabels[ratio - 40].
			LogicEngine.setCropRatio(featureId);

			// the selection covers half of the image, which is limited to 176x179
			int width = LogicEngine.getInstance().getMediaWidth();
			int height = LogicEngine.getInstance().getMediaHeight();
			int selectionWidth;
			int selectionHeight;

			// The picture is capped at 179 high (portrait) or 176 wide (landscape) with its aspect
			// kept, and the selection takes half of the shorter side. For 240x320: height 179,
			// width 240*179/320 = 134, selection 67 x 67*179/134 = 89. For 320x240: width 176,
			// height 132, selection 88x66. Both sizes act as divisors, so neither may be zero.
			if (width < height) {
				if (height > 179) {
					height = 179;
					width = width * height / LogicEngine.getInstance().getMediaHeight();
				}	// end if

				selectionWidth = width / 2;
				selectionHeight = selectionWidth * height / width;
			}	// end if
			else {
				if (width > 176) {
					width = 176;
					height = height * width / LogicEngine.getInstance().getMediaWidth();
				}	// end if

				selectionHeight = height / 2;
				selectionWidth = selectionHeight * width / height;
			}	// end else

			LogicEngine.getMediaEditor().setROI(selectionWidth, selectionHeight);
			LogicEngine.getMediaEditor().setCropAspectRatio(featureId);
			LogicEngine.getMediaEditor().setROIStep(10);
			LogicEngine.getMediaEditor().setROIColor(ColorUtils.getRed(0), 
					ColorUtils.getGreen(0), 
					ColorUtils.getBlue(0));
			LogicEngine.getMediaEditor().refresh();

			// If the crop resize scene 102 is already open it stays; any other scene becomes crop
			// move 101.
			if ((LogicEngine.getOnScreenOp() != 102)) {
				LogicEngine.setOnScreenOp(101);
			}	// end if

			LogicEngine.getRskUpdater().start();

			// The same mode rule as command 18: mode 1 only in 102 with a ratio other than 40.
			if ((LogicEngine.getOnScreenOp() == 102)
					&& (LogicEngine.getCropRatio() != 40)) {
				openScreen(LogicEngine.getOnScreenOp(), (byte) 1);
			}	// end if
			else {
				openScreen(LogicEngine.getOnScreenOp(), (byte) 0);
			}	// end else
		} break;
		// Ids 50–59 pick list entry featureId − 50. They pick a text tab outside the stamp scenes
		// 105–107 and a source inside them. Only ten ids are handled, while addItemCommands puts
		// no limit on how many it numbers.
		case 50:
		case 51:
		case 52:
		case 53:
		case 54:
		case 55:
		case 56:
		case 57:
		case 58:
		case 59:
			if (LogicEngine.getOnScreenOp() != 105
					&& LogicEngine.getOnScreenOp() != 106
					&& LogicEngine.getOnScreenOp() != 107) {
				LogicEngine.getMediaEditor().setFocusOverlay(EditSession.getTabIdAt(featureId - 50));
				EditSession.setSelectedTab(featureId - 50);
			}	// end if
			else {
				LogicEngine.getMediaEditor().setFocusOverlay(EditSession.getSourceIdAt(featureId - 50));
				EditSession.setSelectedSource(featureId - 50);
			}	// end else

			LogicEngine.getMediaEditor().refresh();
			LogicEngine.getInstance().updateMenuAndSoft();

			// After a selection, the command that opens the current scene (17, 18 or 22) is
			// chained. None has a case for the scene already open, so the user stays in it.
			if (LogicEngine.getOnScreenOp() == 105
					|| LogicEngine.getOnScreenOp() == 103) {
				onCommand(17);
			}	// end if
			else if (LogicEngine.getOnScreenOp() == 106) {
				onCommand(18);
			}	// end else
			else if (LogicEngine.getOnScreenOp() == 107
					|| LogicEngine.getOnScreenOp() == 104) {
				onCommand(22);
			}	// end else
			break;
		}	// end switch
	}

	/**
	 * A null list adds nothing, not even the Select parent.
	 */
	private void addItemCommands(MainScreen screen, Vector itemList) {
		if (itemList != null) {
			screen.addMenuCommand(13134, Strings.labelSelect,
					38, commandIndex++);

			int index = 0;

			// index grows for every element, even one with an empty name that is skipped. That
			// keeps id 50+index tied to the element's position in the list, which onCommand uses
			// as the index into EditSession.
			for (Enumeration elements = itemList.elements(); elements.hasMoreElements(); index++) {
				String element = (String) elements.nextElement();
				screen.removeCommand(50 + index);

				if (element.length() != 0) {
					screen.addMenuCommand(38, 
							element, 50 + index, commandIndex++);
				}	// end if
			}	// end for
		}	// end if
	}

	/**
	 * The crop ratio must lie between 40 and 40 + menuLabels.length − 1, or the title lookup goes
	 * out of bounds. The operation is started before the mode is set and the panel is shown. The
	 * menu is rebuilt last, so it reflects the new scene.
	 */
	public static void openScreen(int id, byte mode) {
		controller.setMenuTitle(menuLabels[LogicEngine.getCropRatio() - 40]);
		LogicEngine.getInstance().initOnScreen(id);
		controller.setMode(mode);
		controller.show();
		LogicEngine.getInstance().updateMenuAndSoft();
	}

	/**
	 * Clears and hides the panel and turns auto-apply off. The new title depends on whether the
	 * current name equals labelAll.
	 */
	public LabelSource createSaveAction() {
		return new LabelSource() {
			public void execute() {
				getController().clear();
				getController().hide();
				LogicEngine.setAutoApply(false);

				if (getController().getCurrentName().equals(Strings.labelAll)) {
					getController().setTitle(Strings.labelAllSelected);
				}	// end if
				else {
					getController().setTitle(Strings.labelSelectAll);
				}	// end else
			}

			public String getLabel() {
				return Strings.labelSave;
			}
		};
	}

	public LabelSource createCancelAction() {
		return new LabelSource() {
			public void execute() {
				getController().hide();
				LogicEngine.setAutoApply(false);
			}

			public String getLabel() {
				return Strings.labelOk;
			}
		};
	}

	public LabelSource createBackAction() {
		return new LabelSource() {
			public void execute() {
				getController().hide();
			}

			public String getLabel() {
				return Strings.labelBack;
			}
		};
	}

	/**
	 * Marks the panel dirty and puts labelInfo in front of its existing title.
	 */
	public LabelSource createInfoAction() {
		return new LabelSource() {
			public void execute() {
				getController().markDirty();
				getController().hide();
				getController().setTitle(Strings.labelInfo + " " + getController().getTitle());
			}

			public String getLabel() {
				return Strings.labelSave;
			}
		};
	}

	public LabelSource createCloseAction() {
		return new LabelSource() {
			public void execute() {
				getController().hide();
			}

			public String getLabel() {
				return Strings.labelBack;
			}
		};
	}

	/**
	 * Clears the dirty mark and sets the title to labelSize followed by the panel's size text.
	 */
	public LabelSource createSizeAction() {
		return new LabelSource() {
			public void execute() {
				getController().unmarkDirty();
				getController().hide();
				getController().setTitle(Strings.labelSize + " " + getController().getSizeText());
			}

			public String getLabel() {
				return Strings.labelSave;
			}
		};
	}

	/**
	 * Null or empty text does nothing. The listener is set before addOverlayText, so that when the
	 * edit finishes it restarts the Rsk updater and reopens text scene 103. The overlay id that
	 * comes back is recorded with the text, style and colour.
	 */
	public LabelSource createPlaceTextAction() {
		return new LabelSource() {
			public void execute() {
				String text = getController().getText();

				if ((text != null) && (text.length() > 0)) {
					int colorIndex = getController().getColorIndex();
					byte fontStyle = getController().getFontStyle();

					LogicEngine.getMediaEditor().setActionListener(new Executable() {
						public void execute() {
							LogicEngine.getRskUpdater().start();
							openScreen(103, (byte) 0);
						}
					});

					int id = LogicEngine.getMediaEditor().addOverlayText(text, ColorUtils.getRed(colorIndex), 
							ColorUtils.getGreen(colorIndex), ColorUtils.getBlue(colorIndex), 
	                        fontStyle);

					Log.log((byte) 0, "text overlay ID = " + id);

					EditSession.addTab(id, text, fontStyle, colorIndex);
				}	// end if
			}

			public String getLabel() {
				return Strings.labelEnter;
			}
		};
	}

	/**
	 * Same flow as the place action, but it rewrites the focused overlay and the selected tab
	 * instead of adding new ones.
	 */
	public LabelSource createCommitTextAction() {
		return new LabelSource() {
			public void execute() {
				String text = getController().getText();

				if ((text != null) && (text.length() > 0)) {
					int colorIndex = getController().getColorIndex();
					byte fontStyle = getController().getFontStyle();

					LogicEngine.getMediaEditor().setActionListener(new Executable() {
						public void execute() {
							LogicEngine.getRskUpdater().start();
							openScreen(103, (byte) 0);
						}
					});

					LogicEngine.getMediaEditor().changeFocusOverlayText(text, ColorUtils.getRed(colorIndex), 
							ColorUtils.getGreen(colorIndex), ColorUtils.getBlue(colorIndex), 
							fontStyle);

					EditSession.updateSelectedTab(text, fontStyle, colorIndex);
				}	// end if
			}

			public String getLabel() {
				return Strings.labelEnter;
			}
		};
	}

	public LabelSource createDismissAction() {
		return new LabelSource() {
			public void execute() {
				getController().hide();
			}

			public String getLabel() {
				return Strings.labelOk;
			}
		};
	}

	/**
	 * Cancels the editor's pending work before hiding the panel.
	 */
	public LabelSource createReturnAction() {
		return new LabelSource() {
			public void execute() {
				LogicEngine.getMediaEditor().cancel();
				getController().hide();
			}

			public String getLabel() {
				return Strings.labelOk;
			}
		};
	}

	public LabelSource getEnterFileNameLeftSoftAction() {
		Log.log((byte) 0, "getEnterFileNameLeftSoftAction()");

		return new LabelSource() {
			public void execute() {
				String name = getController().getFileName();
				String folder = getController().getFolder();

				// An empty or null name does nothing, and a device that setDevice rejects ends the
				// action. A folder equal to the root is given the fixed subfolder.
				if ((name != null) && (name.length() > 0)) {
					if (!LogicEngine.getInstance().setDevice(folder)) {
						return;
					}	// end if

					if (folder.equals(FileUtils.getRootDir())) {
						LogicEngine.getInstance().setFolder("mobile/picture/");
					}	// end if

					LogicEngine.getInstance().setFileName(name);

					// The path to check is folder + engine folder + name + suffix. A new file is
					// saved at once. An existing one brings up a dialog of kind 4 instead.
					if (!FileUtils.fileExists(folder + LogicEngine.getInstance().getFolder()
							+ name + LogicEngine.getInstance().getFileSuffix())) {
						getController().resetSession();
						LogicEngine.getMediaEditor().saveImage(LogicEngine.getInstance().getEditorUri());
					}	// end if
					else {
						getController().showDialog(Strings.labelSaveTitle, 
								Strings.labelSaveMessage, (byte) 4);
					}	// end else
				}	// end if
			}

			public String getLabel() {
				return Strings.labelEnter;
			}
		};
	}

	public LabelSource createIdleAction() {
		return new LabelSource() {
			public void execute() {
				getController().hide();
			}

			public String getLabel() {
				return Strings.labelBack;
			}
		};
	}

	public LabelSource createNoOpAction() {
		return new LabelSource() {
			public void execute() {
				// empty
			}

			public String getLabel() {
				return Strings.labelSave;
			}
		};
	}

	public LabelSource createResetAction() {
		return new LabelSource() {
			public void execute() {
				getController().hide();
			}

			public String getLabel() {
				return Strings.labelOk;
			}
		};
	}

	/**
	 * The first option shows the current size and does nothing when chosen. More options come from
	 * halving the size while it still passes the double-minimum test. With a 40x30 minimum,
	 * 320x240 gives 320x240, 160x120, 80x60 and 40x30, and then 40x30 fails both orientations and
	 * ends the loop. Integer division rounds odd sizes down.
	 */
	public Vector getSizeOptions() {
		final Vector options = new Vector();

		options.addElement(new LabelSource() {
			public void execute() {
				// empty
			}

			public String getLabel() {
				return String.valueOf(LogicEngine.getInstance().getMediaWidth()) + 
					"x" + String.valueOf(LogicEngine.getInstance().getMediaHeight());
			}
		});

		boolean proceed = false;
		int cw = LogicEngine.getInstance().getMediaWidth();
		int ch = LogicEngine.getInstance().getMediaHeight();

		if ((cw >= (LogicEngine.getMinimumImageWidth() << 1) && ch >= (LogicEngine.getMinimumImageHeight() << 1))
				|| (cw >= (LogicEngine.getMinimumImageHeight() << 1) && ch >= (LogicEngine.getMinimumImageWidth() << 1))) {
			proceed = true;
		}	// end if
		else {
			Log.log((byte) 0, "current size: height = " + ch + ", width = " + cw);
		}	// end else

		while (proceed) {
			// Final copies, so that each option object captures its own halved size.
			final int width = cw / 2;
			final int height = ch / 2;

			options.addElement(new LabelSource() {
				public void execute() {
					getController().showSizeDialog(Strings.labelSizeTitle, 
							Strings.labelSizePrefix + ' '
							+ String.valueOf(width) + "x" + String.valueOf(height)
							+ '.' + ' ' + Strings.labelSizeSuffix, 
							(byte) 2, width, height, true);
				}

				public String getLabel() {
					return String.valueOf(width) + "x" + String.valueOf(height);
				}
			});

			ch = height;
			cw = width;

			if ((cw < (LogicEngine.getMinimumImageWidth() << 1) || ch < (LogicEngine.getMinimumImageHeight() << 1))
					&& (cw < (LogicEngine.getMinimumImageHeight() << 1) || ch < (LogicEngine.getMinimumImageWidth() << 1))) {
				Log.log((byte) 0, "current size: height = " + ch + ", width = " + cw);
				proceed = false;
			}	// end if
		}	// end while

		return options;
	}

	/**
	 * Width and height are 0 here; only mode 2 uses them.
	 */
	public LabelSource createModeAction(byte mode) {
		return createSizedModeAction(mode, 0, 0);
	}

	/**
	 * Mode 1 saves. Mode 2 switches to operation 1 and resizes; after the resize finishes, the
	 * listener rereads the size and returns to operation 127. Mode 3 turns waiting on and wakes
	 * one thread waiting on resizeLock. Mode 4 hides the panel, then saves. Any other mode does
	 * nothing.
	 */
	public LabelSource createSizedModeAction(final byte mode, 
			final int width, final int height) {

		return new LabelSource() {
			public void execute() {
				switch (mode) {
				case 1:
					getController().resetSession();
					LogicEngine.getMediaEditor().saveImage(LogicEngine.getInstance().getEditorUri());
					break;
				case 2:
					LogicEngine.setOnScreenOp(1);
					getController().hide();

					LogicEngine.getMediaEditor().setActionListener(new Executable() {
						public void execute() {
							LogicEngine.getInstance().readMediaSize();
							LogicEngine.getInstance().applyScreen();
							LogicEngine.getInstance().initOnScreen(127);
						}
					});

					LogicEngine.getMediaEditor().resize(width, height);
					break;
				case 3:
					MMECommunicator.setWaitEnabled(true);
					getController().hide();

					synchronized (MMECommunicator.resizeLock) {
						MMECommunicator.resizeLock.notify();
					}
					break;
				case 4:
					getController().hide();
					getController().resetSession();
					LogicEngine.getMediaEditor().saveImage(LogicEngine.getInstance().getEditorUri());
					break;
				}	// end switch
			}

			public String getLabel() {
				return Strings.labelYes;
			}
		};
	}

	/**
	 * Kind 3 wakes a thread waiting on resizeLock without turning waiting on, and kind 1 sets the
	 * output path; any other kind only hides the panel.
	 */
	public LabelSource createNotifyAction(final byte actionKind) {
		return new LabelSource() {
			public void execute() {
				getController().hide();

				if (actionKind == 3) {
					synchronized (MMECommunicator.resizeLock) {
						MMECommunicator.resizeLock.notify();
					}
				}	// end if
				else if (actionKind == 1) {
					getController().setPath(LogicEngine.getInstance().getOutputPath());
				}	// end elseif
			}

			public String getLabel() {
				return Strings.labelNo;
			}
		};
	}

	public static void setSoftKeysEnabled(boolean enabled) {
		softKeysEnabled = enabled;
	}

	public static boolean isSoftKeysEnabled() {
		return softKeysEnabled;
	}

	public static void setVisible(boolean show) {
		visible = show;
	}

	public static boolean isVisible() {
		return visible;
	}

	/**
	 * The array's length decides which crop-ratio ids (40 + i) the menu offers and which ratios
	 * openScreen can index.
	 */
	public static void setMenuLabels(String[] labels) {
		menuLabels = labels;
	}

    public static ControlPanel getController() {
        return controller;
    }

	/**
	 * Six labels by default, matching crop-ratio ids 40–45.
	 */
	private static String[] menuLabels = { Strings.LABEL_1, 
		Strings.LABEL_2, Strings.LABEL_3, Strings.LABEL_4, 
		Strings.LABEL_5, Strings.LABEL_6 };
}
