/*
 * Prints category-tagged messages to standard output when that category's flag is set; a category
 * byte from 0 to 8 indexes both arrays.
 */
package unnamed;

/**
 * Console logger with a switch per category and a simple millisecond timer.
 */
public final class Log {
	
	private final static String[] categoryNames = {
	  "COMMON", "UI", "MME", "FILE SYSTEM", "MEMORY", "RESPONSE", "MEDIA EXCEPTION", "ERROR", "TIME DELTA"
	};

	private static long timerStartMillis = 0;
	
	private static byte[] categoryEnabled ={
		                    1, 1, 1, 1, 1, 1, 1, 1, 1
	};
	
	public static void log(byte category, String message){
		
		if( categoryEnabled [category] != 0 ){
			System.out.println( categoryNames[category] +" >> "+ message );
		}
		
	}
	
	/**
	 * Zero marks the timer as not started. The first call stores the start, and later calls log
	 * time since then without resetting, e.g. "TIME DELTA >> 250 ms".
	 */
	public static void markTimer(){
		if(timerStartMillis == 0){
			timerStartMillis = System.currentTimeMillis();
			log((byte) 8, "start timer");
		}
		else{
			log((byte) 8, ((System.currentTimeMillis()-timerStartMillis)+" ms"));
		}
	}
	
	
}
