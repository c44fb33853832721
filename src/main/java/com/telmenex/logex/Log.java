/*
 * Mirrors log messages to Android logcat and, for d, i and e, also to a log4j file on external
 * storage. Each call writes to logcat first, then lazily configures log4j once. The file is
 * <external>/<APP_DIR>/logs/log.txt, capped at 100 KB. init must run before the first call that
 * configures, since the folder name is read then. Every logging method swallows its exceptions, so
 * logging never fails the caller.
 */
package com.telmenex.logex;

import android.os.Environment;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import java.io.File;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class Log {
    private static String APP_DIR = "telmenex";
	
	private static final String APP_DIR_DEFAULT = "telmenex";
	// Name of the logs folder
	private static final String LOGS_DIR = "logs";
	// Log file max size = 100kb
	private static long getLogFileMaxSize(){
		return 100 * 1024;
	}

    public static void init(String appDir) {
		if(appDir != null) APP_DIR = appDir;
	}
	/**
	 * Returns true only when every file in the folder was deleted, and also when the folder is
	 * missing or empty. Returns false when storage is unmounted or an exception occurs.
	 */
	public static boolean deleteAllLogFiles() {
		try {
			String logFileFolder = getLogFileFolder();
			if (logFileFolder == null)
				return false;
			File folder = new File(logFileFolder);
			File[] listFiles = folder.listFiles();
			boolean result = true;
			if (listFiles != null) {
				for (File file : listFiles) {
					result &= file.delete();
				}
			}
			return result;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Verbose messages reach logcat only; log4j is configured, but no file entry is written.
	 */
	public static void v(String tag, String msg) {
		try {
			tag = nullToDefault(tag);
			msg = nullToDefault(msg);
			android.util.Log.v(tag, msg);
			initLogConfigurator();
		} catch (Exception e) {
		}
	}

    public static void v(String tag, String msg, Throwable e) {
        try {
            tag = nullToDefault(tag);
            msg = nullToDefault(msg);
            android.util.Log.v(tag, msg, e);
            initLogConfigurator();
        } catch (Exception ex) {
        }
    }
	
	public static void d(String tag, String msg) {
		try {
			tag = nullToDefault(tag);
			msg = nullToDefault(msg);
			android.util.Log.d(tag, msg);
			initLogConfigurator();
			Logger logger = Logger.getLogger(tag);
			// With the root level at INFO, loggers that inherit it drop this debug entry from the
			// file.
			logger.debug(msg);
		} catch (Exception e) {
		}
	}
	
	public static void i(String tag, String msg) {
		try {
			tag = nullToDefault(tag);
			msg = nullToDefault(msg);
			android.util.Log.i(tag, msg);
			initLogConfigurator();
			Logger logger = Logger.getLogger(tag);
			logger.info(msg);
		} catch (Exception e) {
		}
	}

	public static void e(String tag, String msg) {
		try {
			tag = nullToDefault(tag);
			msg = nullToDefault(msg);
			android.util.Log.e(tag, msg);
			initLogConfigurator();
			Logger logger = Logger.getLogger(tag);
			logger.error(msg);
		} catch (Exception e) {

		}
	}
	
	public static void e(String tag, String msg, Throwable e) {
		try {
			tag = nullToDefault(tag);
			msg = nullToDefault(msg);
			if(e == null) android.util.Log.e(tag, msg);
			else android.util.Log.e(tag, msg, e);
			initLogConfigurator();
			Logger logger = Logger.getLogger(tag);
			if(e == null) logger.error(msg);
			else logger.error(msg, e);
		} catch (Exception ex) {
		}
	}
	
	private static boolean INITIALIZED = false;
	
	private static String getLogFilePath() {
		String folder = getLogFileFolder();
		if(folder == null) return null;
		String fileName = "log.txt";
		return folder +File.separator+ fileName;
	}
	
	private static String getLogFileFolder() {
		String isSdAvailable = Environment.getExternalStorageState();
		if(isSdAvailable.contentEquals(android.os.Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory()+ File.separator
					+ APP_DIR +File.separator + LOGS_DIR;
		}
		return null;
	}

	private static void initLogConfigurator() {
		// INITIALIZED is set only after a successful configure, so every call retries while
		// storage is unmounted.
		if(INITIALIZED) return;
		String logFilePath = getLogFilePath();
		if(logFilePath == null) return;
		LogConfigurator logConfigurator = new LogConfigurator();
		logConfigurator.setFileName(logFilePath);
		logConfigurator.setRootLevel(Level.INFO);
		// Each entry holds the date, the level padded to five characters and the last two
		// dot-separated parts of the tag, then the message on its own line.
		logConfigurator.setFilePattern("%d %-5p [%c{2}] %n%m%n");
		logConfigurator.setMaxFileSize(getLogFileMaxSize());
		logConfigurator.setImmediateFlush(true);
		logConfigurator.configure();
		INITIALIZED = true;
	}

	private static String nullToDefault(String s) {
		return s == null ? "" : s;
	}
}
