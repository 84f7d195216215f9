package com.bellalia.msgcenter.app.log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.logging.log4j.Logger;

/**
 * Used to run a command.
 */
public class ProcessRunner
              extends Thread
{

   //logging file for this
   public static Logger Log = MLog.getLogger(ProcessRunner.class.getName());

   public static final int ONE_MIN_TIMEOUT  =  1000  * 60;  //one min
   public static final int TWO_MIN_TIMEOUT  =  1000 * 60 * 2;  //two min

   public static final int TEN_MIN_TIMEOUT  =  1000 * 60 * 10;  //ten min

   private String name;
   private String[] command;
   //people can specify the ENV variables and then call exec with this info.
   private String[] envPtr = null;
   private boolean waitFor = true;

   //exit value of the process, stays 1 until it is known
   private int result = 1;

   private String stdout = null;
   //if you don't want to read all the output in stdout specify how much is needed.
   //by default we read all
   private int maxSize = 0;
   private boolean shouldRead = false;
   private boolean logCallingCommand = true;

   public ProcessRunner (String[] commandIn, boolean stdoutFlag)
   {
      //if user wants to run with the current ENV variable pass null into the constructor
      this(commandIn, null, stdoutFlag);
   }

   public ProcessRunner (String[] commandIn, String[] envIn, boolean stdoutFlag)
   {
      this(commandIn, envIn, stdoutFlag, true);
   }
   
   public ProcessRunner (String[] commandIn, String[] envIn, boolean readFlag, boolean waitFor)
   {
      //I need to put command out so that when toString() is called, it doesn't pop up hash code
      name = MLog.arrayToString(commandIn, false) + Long.toString(System.currentTimeMillis());
      super.setName(name);
      command = commandIn;
      envPtr  = envIn;
      shouldRead = readFlag;
      this.waitFor = waitFor;
   }

   /**
    * @param valIn
    * setter for the maxSize
    */
   public void setMaxNumBytesToReturnFromStdOut(int valIn)
   {
      // 0 means read all. Any other value also means run() neither waits for the process nor
      // fetches its exit value.
      maxSize = valIn;
   }

   /**
    * @return - the stdout
    */
   public String getStdout()
   {
      return stdout;
   }

   /**
    * @return the return value after process completes
    */
   public int getResult()
   {
      return result;
   }

   public boolean getLogCallingCommand()
   {
      return logCallingCommand;
   }

   public void setLogCallingCommand(boolean log)
   {
      logCallingCommand = log;
   }

   /**
    * Runs a command.
    */
   public void run()
   {
      Process process = null;
      InputStream in = null;
      try
      {

         //stdout is the string that user receives
         if (envPtr == null)
         {
            process = java.lang.Runtime.getRuntime().exec(command);
         }
         else
         {
            process = java.lang.Runtime.getRuntime().exec(command, envPtr);
         }

         if (process != null)
         {
            // stderr is not returned; it is read away so that a full pipe can't block the child
            LoglessProcessRunner.drain(process.getErrorStream());
                                   
            // no byte limit given: drain stdout first
            if (maxSize == 0)
            {
               // on windows, or when the runner waits, drain stdout when the caller does not read it
               if (MLog.isWin32() == true || waitFor) {
                  // Per the Process docs, an unread output pipe can block the child. So stdout is
                  // read to EOF and thrown away when the caller doesn't want it.
                  if (shouldRead == false)  { 
                     in = new BufferedInputStream(process.getInputStream());
                     while (in.read() != -1)
                        ;
                  }
               }
            
            }

            // stdout is read before the runner waits for the process, so a full pipe can't block it.
            if (shouldRead == true)
            {
               int c = 0; //used as temp buffer
               ByteArrayOutputStream buf = new ByteArrayOutputStream();
               int count = 0; //used for special case
               in = new BufferedInputStream(process.getInputStream());
               while (((c = in.read()) != -1))
               {
                  // The bytes are decoded together once reading stops.
                  buf.write(c);
                  //-1 is an EOF char
                  //stop early when maxSize != 0
                  if (maxSize != 0)
                  {
                     count++;
                     // With maxSize 5, reading stops after the fifth byte. A negative maxSize
                     // stops after the first byte, since count starts at 1 after it.
                     if (count >= maxSize)
                        break;
                  }
               }

               stdout = buf.toString();
            }

            // The exit value is only fetched when the runner waited and no byte limit was set. In
            // every other case result stays 1, so 1 can't be taken as a failure by itself.
            if (waitFor && maxSize == 0) { 
                 process.waitFor(); //blocks until the process exits
                 result = process.exitValue();
            }
         }
      }
      catch (Exception e)
      {
         // Any failure, exec errors included, is only logged. result stays 1 and stdout stays null
         // unless it was already set.
         Log.info("Failed to run", e);
      } finally {
         
         try {
            if (in != null)
               in.close();
         } catch (Exception ex) {}
         
         // On Windows all three process streams are closed, whether or not they were read.
         if (MLog.isWin32() == true) {
            try {
               if (process != null) {
                  InputStream outStream = process.getInputStream();
                  outStream.close();
               }
            } catch (Exception ex) {}
   
            try { 
               if (process != null) {
                  InputStream errStream = process.getErrorStream();
                  errStream.close();
               }
            } catch (Exception ex) {}
            
            try {
               if (process != null) {
                  OutputStream inStream = process.getOutputStream();
                  inStream.close();
               }
            } catch (Exception ex) {}
         }

         try {
            // The process is destroyed only when waitFor is true. With waitFor false it is left
            // running after run() returns.
            if (waitFor && process != null)
               process.destroy();
         } catch (Exception ex) {}
      }
   }
} //end of class
