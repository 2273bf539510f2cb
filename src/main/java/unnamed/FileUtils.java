package unnamed;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemListener;
import javax.microedition.io.file.FileSystemRegistry;

public class FileUtils implements FileSystemListener{

	public FileUtils(){
		FileSystemRegistry.addFileSystemListener(this);
	}

	//
	// Some File combined operations
	// ==============================
	public static String getFileName(String str){
		String results = null;
		if (str!=null && str.length()>0){
			int start = str.lastIndexOf('/');
			int end = str.lastIndexOf('.');
			if (end != -1){
				results = str.substring(start+1, end);
			} else {
				results = str.substring(start+1);
			}
		} 
		return results;
	}
	public static String getFileExtension(String str){
		String results = null;
		if (str!=null && str.length() > 0){ 
			// The dot is kept: "pic.jpg" gives ".jpg", "readme" gives "", and null or empty input
			// gives null.
			int i = str.lastIndexOf('.');
			if (i != -1){
				results = str.substring(i);
			} else {
				results = "";
			}
		}
		return results;
	}

	public static String getDirectoryPath(String str){
		String results = null;
		String rootPrefix = getRootPrefix(str);
		String deviceName = getDeviceName(str);	
		if (deviceName!=null){
			int end = str.lastIndexOf('/');
			if (deviceName.equals(str.substring(rootPrefix.length(),rootPrefix.length()+deviceName.length()))){
				results = str.substring((rootPrefix.length()+deviceName.length()),end+1);
			} else {
				results = str.substring(rootPrefix.length(),end+1);
			}
		}
		return results;
	}

	public static String getRootPrefix(String str){
		String results = null;
		if (str!=null && str.length()>0){
			int index = str.indexOf("file:///");
			if (index !=-1){
				results = str.substring(index,index+"file:///".length());
			} else {
				results = "";
			}
		}
		return results;
	}

	public static String getDeviceName(String str){
		String results = null;
		String rootPrefix = getRootPrefix(str);
		if (rootPrefix!=null){
			int end = str.indexOf('/',rootPrefix.length());
			results = end == -1 ? "" : str.substring(rootPrefix.length(), end+1);
		}
		return results;
	}

	//Find all files with certain extension under the speficied directory 
	public static final Enumeration listFilesWithExtension(String directory, String extension){
		// absoluteLocation: in the format of <DEVICE><DIRECORY>, such as e/home/
		FileConnection fc = null;
		try{
			Vector results = new Vector();
			fc = (FileConnection)Connector.open("file:///"+ directory, Connector.READ_WRITE);
			Enumeration enu = fc.list();
			while( enu.hasMoreElements() ){
				String fName = (String)enu.nextElement();  // File
				String ext = getFileExtension(fName);
				// getFileExtension keeps the dot, so the extension argument must include it; case
				// is ignored, so ".jpg" matches "A.JPG".
				if (ext.equalsIgnoreCase(extension)){
					results.addElement(fName);
				}
			}
			// The finally block still closes the connection after this return. On IOException or
			// NullPointerException the method returns null rather than an empty enumeration.
			return results.elements();

		} catch (IOException e){
			Log.log((byte) 3, "IOException "+e);

		} catch (NullPointerException e){
			Log.log((byte) 3, "NullPointerException "+e);
		} finally {
			close(fc);
		}
		return null;
	}

	//
	// For Root device management
	// ==========================
	public static void logRootDevices(){
		Enumeration roots = FileSystemRegistry.listRoots(); 
		// Cleared first, so a card that is no longer listed reads as unavailable.
		setRootAvailable(false);
		while(roots.hasMoreElements()) { 
			String root = (String) roots.nextElement();
			Log.log((byte) 3,"device = "+root);
			// The memory card is available when "b/" is among the listed roots.
			if ("b/".equals(root)) setRootAvailable(true);
		}	
	}

	public static boolean fileExists(String inputFileName) {// Check if a file exists.
		Log.log((byte) 3,"FileSystem.isFileExist: fileName = file:///" + FileNames.escapePercent(inputFileName));

		try {
			// Any caught failure, such as an invalid URL, reports false just as a missing file
			// does.
			FileConnection fc = (FileConnection) Connector.open("file:///" + FileNames.escapePercent(inputFileName));
			boolean result = fc.exists();
			fc.close();
			return result;
		} catch ( IOException ex ) {
			Log.log((byte) 3, "IOException " + ex);

		} catch ( NullPointerException ex ) {
			Log.log((byte) 3, "NullPointerException " + ex);

		} catch ( SecurityException ex ){
			Log.log((byte) 3, "SecurityException " + ex);

		} catch ( IllegalArgumentException ex ){
			Log.log((byte) 3, "IllegalArgumentException " + ex);
		}
		return false;
	}


	public void rootChanged(int eventType, String rootName){
		if (eventType == FileSystemListener.ROOT_REMOVED) {
			Log.log((byte) 3,"FileSystem.ROOT_REMOVED: "+rootName);
			// Removal of "b/" marks the root unavailable; removal of any other root leaves it.
			if ("b/".equals(rootName)) setRootAvailable(false);
		} else {// event == FileSystemListener.ROOT_ADDED
			Log.log((byte) 3,"FileSystem.ROOT_ADDED: "+rootName);		
			if ("b/".equals(rootName)) setRootAvailable(true);
		}

		// Runs for every root event, including roots other than "b/".
		LogicEngine.getControlPanel().onStorageChanged();
	}

	/**
	 * Returns the file's size; 0 on error.
	 */
	public static long getFileSize(String filename){
		long size = 0;
		FileConnection fc = null;
		try{
			// Unlike fileExists, this takes a full file URL. An empty file also gives 0, so 0 does
			// not tell an error from an empty file.
			fc = (FileConnection) Connector.open(filename);
			size = fc.fileSize();
			Log.log((byte) 3,"filename "+filename+"; size = "+size);
		} catch (IOException ex) {
			Log.log((byte) 3, "IOException " + ex);
		} catch (NullPointerException ex) {
			Log.log((byte) 3, "NullPointerException " + ex);
		} catch (SecurityException ex){
			Log.log((byte) 3, "SecurityException " + ex);
		} finally {
			close(fc);
		}
		return size;
	}

	public static String toFileUrl(String path) {
		if (path.startsWith("/"))
			return "file://" + path;
		else
			return "file:///" + path;
	}

	public static String toFilePath(String fileUrl) {
		if (fileUrl.startsWith("file:///"))
			return fileUrl.substring("file:///".length()-1);
		else
			return null;
	}

	public static void removeFile(String fileName){
		FileConnection fc = null;
		Log.log((byte) 3,"FileSystem.removeFile: fileName = "+fileName);
		try{

			// Takes a full URL; a missing file is left alone, and errors are only logged.
			fc =  (FileConnection) Connector.open(fileName);
			if (fc.exists()) {
				fc.delete();
			}
		} catch ( IOException ex ) {
			Log.log((byte) 3, "IOException " + ex);
		} catch ( NullPointerException ex ) {
			Log.log((byte) 3, "NullPointerException " + ex);
		} catch ( SecurityException ex ){
			Log.log((byte) 3, "SecurityException " + ex);
		}finally{
			close(fc);
		}	
	}

	private static void close(FileConnection fc) {
		if (fc != null) {
			try {
				// Null-safe; a failing close is printed and not rethrown, so it cannot escape
				// callers' finally blocks.
				fc.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Whether "b/" is mounted; it stays false until logRootDevices or a root event sets it.
	 */
	private static boolean rootAvailable = false;

	public static void setRootAvailable(boolean available){
		rootAvailable = available;
	}

	public static boolean getRootAvailable()
	{
		return rootAvailable;
	}

	private static String rootDir = "c/";

	private static String tempFileUrl = "file:///c/mobile/temp.jpg";

	public static void selectRootDevice()
	{
		boolean hasc = false;
		Enumeration roots = FileSystemRegistry.listRoots(); 
		while(roots.hasMoreElements()) { 
			String root = (String) roots.nextElement();
			Log.log((byte) 3,"device = "+root);
			// rootDir starts as "c/", so the first call looks for c/. After a switch to "a/",
			// later calls look for a/ and never go back to c/.
			if (rootDir.equals(root)) {
				hasc = true;
			}
		}
		
		if (!hasc) {
			rootDir = "a/";
			tempFileUrl = "file:///a/mobile/temp.jpg";
			Log.log((byte) 3, "Only device a/ is available");
		}
	}
	
	public static String getRootDir()
	{
		return rootDir;
	}

	public static String getTempFileUrl()
	{
		return tempFileUrl;
	}

	final private static String[] monthNames = {"Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec"};
}
