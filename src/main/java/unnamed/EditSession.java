/*
 * Keeps two static, ordered lists, one of sources built from file paths and one of named tabs,
 * each with a selected index that starts at -1. Adding an entry selects it. Removing an entry
 * always drops the selected one. The selected-entry getters and updateSelectedTab use the current
 * index and do not check it, so callers must select a valid entry before using them. The name-list
 * builders give each entry a display label that is unique within the list, with the selected
 * entry's slot left blank.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public class EditSession {
  /**
   * Index into sources, not an id; -1 means nothing is selected, both at start and after
   * clearSources.
   */
  private static int selectedSource;
  private static int selectedTab;
  private static Vector sources;
  private static Vector tabs;

  static {
    EditSession.selectedSource = -1;
    EditSession.selectedTab = -1;
    EditSession.sources = new Vector();
    EditSession.tabs = new Vector();
  }
  
  /**
   * Index is a list position, so it can name a different source after a removal shifts later
   * entries down.
   */
  public static int getSourceIdAt(int index){
	  return  ((Source)sources.elementAt(index)).getId();
  }
  
  public static int getTabIdAt(int index){
	  return  ((Tab)tabs.elementAt(index)).getId();
  }
  
  public static int getSelectedSourceId(){
      return ((Source)sources.elementAt(EditSession.selectedSource)).getId();
  }

  /**
   * The new source goes at the end and becomes the selected one, so a following removeSource would
   * delete it again.
   */
  public static void addSource(int id, String path) {
      sources.addElement(new Source(id, path));
      EditSession.selectedSource = EditSession.sources.size() - 1;
  }
  
  /**
   * When the last entry is removed, selection moves to the new last entry, for example from 2 to 1
   * in a list of three, or to -1 when the list becomes empty. Otherwise the index stays put and
   * now points at the entry that followed the removed one.
   */
  public static void removeSource() {
      if (EditSession.selectedSource == EditSession.sources.size() - 1) {
          sources.removeElementAt(EditSession.selectedSource);
          EditSession.selectedSource = EditSession.sources.size() - 1;
      } else {
          sources.removeElementAt(EditSession.selectedSource);
      }
  }

  public static void clearSources() {
      sources.removeAllElements();
      EditSession.selectedSource = -1;
  }

  public static int getSelectedTabId() {
      return ((Tab)tabs.elementAt(EditSession.selectedTab)).getId();
  }

  /**
   * Like addSource, the new tab is appended and becomes selected.
   */
  public static void addTab(int id, String name, byte type, int extra) {
      tabs.addElement(new Tab(id, name, type, extra));
      EditSession.selectedTab = EditSession.tabs.size() - 1;
  }
  
  /**
   * Changes the tab fields in place; the tab keeps its position and its id.
   */
  public static void updateSelectedTab(String name, byte type, int extra) {
	  ((Tab)tabs.elementAt(selectedTab)).setExtra(extra);
	  ((Tab)tabs.elementAt(selectedTab)).setType(type);
	  ((Tab)tabs.elementAt(selectedTab)).setName(name);
  }

  public static String getSelectedTabName() {
      return ((Tab)tabs.elementAt(EditSession.selectedTab)).getName();
  }

  public static byte getSelectedTabType() {
      return ((Tab)tabs.elementAt(EditSession.selectedTab)).getType();
  }

  public static int getSelectedTabExtra() {
      return ((Tab)tabs.elementAt(EditSession.selectedTab)).getExtra();
  }

  public static void clearTabs() {
      tabs.removeAllElements();
      EditSession.selectedTab = -1;
  }

  /**
   * Follows the same selection rule as removeSource.
   */
  public static void removeTab() {
      if (EditSession.selectedTab == EditSession.tabs.size() - 1) {
          tabs.removeElementAt(EditSession.selectedTab);
          EditSession.selectedTab = EditSession.tabs.size() - 1;
      } else {
          tabs.removeElementAt(EditSession.selectedTab);
      }
  }

  public static boolean canAddSource() {
      // Both lists share the limit returned by LogicEngine.getOverlayLimit().
      return sources.size() < LogicEngine.getOverlayLimit();
  }
  
  public static boolean canAddTab() {
      return tabs.size() < LogicEngine.getOverlayLimit();
  }
  
  public static boolean hasMultipleSources() {
      return sources.size() > 1;
  }

  public static boolean hasMultipleTabs() {
      return tabs.size() > 1;
  }

  /**
   * Compares by equals against the labels already collected, so a match must be exact and
   * case-sensitive.
   */
  private static boolean containsName(final Vector vector, final String s) {
      final Enumeration enm = vector.elements();
      while (enm.hasMoreElements()) {
          if (s.equals(enm.nextElement())) {
              return true;
          }
      }
      return false;
  }

  // Short tab names made unique with a "_n" suffix; the selected tab gets an empty entry.
  public static Vector getUniqueTabNames() {
      // Returns null when there are fewer than two tabs, so callers must check for null.
      if (EditSession.tabs.size() > 1) {
          final Vector vector = new Vector();
          final Enumeration enm = EditSession.tabs.elements();
          while (enm.hasMoreElements()) {
              final Tab t = (Tab)enm.nextElement();
              String name = t.getShortName();
              String uniqueName;
              // A label that is already taken gets the lowest free suffix. With tabs "Map", "Map",
              // "Map" and the first one selected, the labels are "", "Map" and "Map_1", because
              // the blank entry does not reserve "Map".
              if (containsName(vector, name)) {
                  int k;
                  for (k = 1; k < 10; ++k) {
                      if (!containsName(vector, name + "_" + k)) {
                          break;
                      }
                  }
                  uniqueName = name + "_" + k;
              } else {
                  uniqueName = name;
              }
              // Tabs are matched to the selection by id, so tabs that share the selected id also
              // get blank entries.
              if (t.getId() != getSelectedTabId()) {
                  vector.addElement(uniqueName);
              } else {
                  vector.addElement("");
              }
          }
          return vector;
      }
      return null;
  }
  
  // Short source names made unique with a "_n" suffix; the selected source gets an empty entry.
  public static Vector getUniqueSourceNames() {
      // Returns null for zero or one source, the same as the tab version.
      if (EditSession.hasMultipleSources()) {
          final Vector vector = new Vector();
          final Enumeration enm = EditSession.sources.elements();
          while (enm.hasMoreElements()) {
              final Source s = (Source)enm.nextElement();
              String name = s.getShortName();
              String uniqueName;
              if (containsName(vector, name)) {
                  int k;
                  // The suffix search here is bounded by getOverlayLimit() rather than 10.
                  for (k = 1; k < LogicEngine.getOverlayLimit(); ++k) {
                      if (!containsName(vector, name + "_" + k)) {
                          break;
                      }
                  }
                  uniqueName = name + "_" + k;
              } else {
                  uniqueName = name;
              }
              // The blank entry keeps the label list the same length and order as sources, so a
              // position in the labels maps back to the same index for setSelectedSource.
              if (s.getId() != getSelectedSourceId()) {
                  vector.addElement(uniqueName);
              } else {
                  vector.addElement("");
              }
          }
          return vector;
      }
      return null;
  }
    
  /**
   * Stores n without a range check. The getters fail on the next call if n is out of range.
   */
  public static void setSelectedSource(int n) {
      EditSession.selectedSource = n;
  }

  public static void setSelectedTab(int n) {
      EditSession.selectedTab = n;
  }

  private static class Source
  {
      private String name;
      private int id;
      
      /**
       * Keeps only the bare file name, not the full path.
       */
      Source(final int id, final String name) {
    	  this.id = id;
          this.name = this.extractFileName(name);
      }
      
      public int getId(){
    	  return this.id;
      }

      // Returns the part between the last '/' and the last '.' of the path.
      private String extractFileName(String path) {
          char[] array = path.toCharArray();
          int i = -1;
          int j = -1;
          for (int k = array.length - 1; k > 0; --k) {
              if (array[k] == '.') {
                  i = k;
                  break;
              }
          }
          // A path with no '.' or no '/' is logged and stored under the literal name "error", so
          // several bad paths all share that name.
          if (i == -1) {
              Log.log((byte)0, "No '.' in the path!");
              return "error";
          }
          for (int l = i; l > 0; --l) {
              if (array[l] == '/') {
                  j = l;
                  break;
              }
          }
          if (j == -1) {
              Log.log((byte)0, "No '/' in the path!");
              return "error";
          }
          return path.substring(j + 1, i);
      }
      
      /**
       * Cuts names to 15 characters, so two long names that begin the same way become equal and
       * are then told apart only by the suffix logic.
       */
      public String getShortName() {
          if (name.length() > 15) {
              return name.substring(0, 15);
          }
          return name;
      }        
  }
  
  private static class Tab
  {
      private String name;
      private int extra;
      private byte type;
      private int id;
      
      /**
       * The name is stored as given, unlike Source, which reduces its path to a file name.
       */
      Tab(int id, String name, byte type, int extra) {
    	  this.id = id;
          this.name = name;
          this.type = type;
          this.extra = extra;
      }
      
      public String getName() {
          return this.name;
      }

      public void setName(String n) {
          this.name = n;
      }

      public byte getType() {
          return this.type;
      }

      public void setType(byte n) {
          this.type = n;
      }

      public int getExtra() {
          return this.extra;
      }

      public void setExtra(int n) {
          this.extra = n;
      }

      public int getId() {
          return this.id;
      }
      
      public String getShortName() {
          if (name.length() > 15) {
              return this.name.substring(0, 15);
          }
          return this.name;
      }
  }
}
