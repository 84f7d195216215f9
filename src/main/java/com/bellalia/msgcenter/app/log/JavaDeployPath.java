/*
 * Finds the directory the class loader resolves for the empty resource name, opens files relative
 * to it, and reports the host OS family from the lower-cased os.name property. getInstance creates
 * the single instance lazily and fills the static classesPath on its first call. getInputStream
 * and getClassesPath depend on that call having run, or on setClassesPath. The OS checks are plain
 * substring tests on that one property.
 */
package com.bellalia.msgcenter.app.log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.apache.logging.log4j.Logger;

public class JavaDeployPath {
    // OS stays above Log: starting Log starts MLog, which calls getInstance() and so isWindows().
    private static String OS = System.getProperty("os.name").toLowerCase();
	public static Logger 		Log 			= MLog.getLogger(JavaDeployPath.class.getName());
	
    // singleton handler
    private static JavaDeployPath handler = null;
    private static String classesPath = null;
 
    public static JavaDeployPath getInstance() {
        if (handler == null) {
        	handler = new JavaDeployPath();
        	// not prefixed with /
        	if (isWindows()) {
        	    // URL paths on Windows start with a slash before the drive, so "/C:/app/classes/"
        	    // becomes "C:/app/classes/".
        	    classesPath = handler.getClass().getClassLoader().getResource("").getPath().substring(1);
        	}  else if (isUnix() || isSolaris()){
        	    classesPath = handler.getClass().getClassLoader().getResource("").getPath();
        	}
        	// The resource URL encodes spaces as %20; only this escape is turned back into a
        	// space.
        	classesPath = classesPath.replace("%20", " ");
        }
 
        return handler;
    }
    
    // prevent to create extra object.
    private JavaDeployPath(){}
 
    public static String getClassesPath() {
        return classesPath;
    }
 
    /**
     * Overrides the path computed by getInstance; a later first call to getInstance replaces this
     * value.
     */
    public static void setClassesPath(String classesPath) {
    	JavaDeployPath.classesPath = classesPath;
    }
    
    public InputStream getInputStream(String sourcePath) {
    	
    	InputStream in = null;
    	// sourcePath is appended with no separator added, so "conf/a.xml" after
    	// "/opt/app/classes/" gives "/opt/app/classes/conf/a.xml".
    	String src = classesPath + sourcePath;
    	
		File file = new File(src);
		// A missing file returns null. A file that exists but cannot be opened is logged and also
		// returns null, and the caller must close any stream it gets.
		if (file.exists() == false) {
	          return null;
		}
		     
		try {
			in = new FileInputStream(file);
		} catch (Exception e) {
			Log.info("Open file failed on " + src);
		}
		
		return in;
    }
    
    public static boolean isWindows() {
    	
    	if (OS.indexOf("win") >= 0) {
    		return true;
    	}
    	
    	return false;
    }
    	
     public static boolean isMac() {
     
    	if (OS.indexOf("mac") >= 0) {
    		return true;
    	}
    	
    	return false;
    }
     
     public static boolean isUnix() {
     
    	// "nux" matches Linux; "nix" and "aix" match other Unix names.
    	if (OS.indexOf("nix") >= 0 || OS.indexOf("nux") >= 0 || OS.indexOf("aix") > 0) {
    		return true;
    	}
    	
    	return false;
    }
     
     public static boolean isSolaris() {
    	 
    	if (OS.indexOf("sunos") >= 0) {
    		return true;
    	}
    	
    	return false;
    }
     
     static public void main(final String[] args) {
    	   
     	// getInstance is called first so classesPath is filled before it is read.
     	Log.info("Class Path=" + JavaDeployPath.getInstance().getClassesPath());
     	
     	return;
     }
}
