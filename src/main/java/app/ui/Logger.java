package app.ui;

import android.util.Log;

public class Logger
{
	/**
	 * 控制Log的开关
	 * @param enabled
	 */
	public static void setEnabled(boolean enabled) {
		if(enabled) {
			LoggerEnabled = true;
		}else {
			LoggerEnabled = false;
		}
	}

	public static boolean LoggerEnabled = false;
	public static void logError(String tag, String m)
	{
        if(tag == null || tag.length() == 0)
            return;

		if(LoggerEnabled) {
			if(m.length() <=  3072)
				Log.e("xld."+tag, m);
			else 
			{	
				String ms = null;
				while(true)
				{
					if(m.length() > 3072)
					{
						ms = m.substring(0, 3072);
						m  = m.substring(3072);
						Log.e("xld."+tag, ms);
					}
					else
					{
						Log.e("xld."+tag, m);
						break;
					}				
				}
			}
		}
	}
	
	public static void logDebug(String tag, String m)
	{
		if(LoggerEnabled) {
            Log.d("xld." + tag, m);
        }
	}
}
