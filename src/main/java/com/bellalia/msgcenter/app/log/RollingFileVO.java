/*
 * A mutable holder for six string settings of a rolling-file appender: the file name, the pattern
 * name, a trigger size and three strategy values. Values are stored exactly as passed in, with no
 * trimming, parsing or range checks, so any conversion to numbers is left to the code that reads
 * them. Every field can be replaced later through its setter.
 */
package com.bellalia.msgcenter.app.log;

/**
 * @description <code>RollingFileVO</code>  contains logging information for RollingFile appender
 */
public class RollingFileVO
{
   private String RollingFilename;
   
   private String RollingPatternName;
   
   
   private String  TriggerSize;
   
   private String StrategyFileIndex;
   private String StrategyLogsMax;
   private String StrategyLogsMin;

   /**
    * With this constructor the trigger size and the three strategy fields stay null until their
    * setters are called, so readers of those getters must allow for null.
    */
   public RollingFileVO(String rollingFilename, String rollingPatternName)
   {
      RollingFilename = rollingFilename;
      RollingPatternName = rollingPatternName;
   }
   /**
    * Keeps all six arguments as given, nulls included.
    */
   public RollingFileVO(String rollingFilename,   String rollingPatternName,
                        String triggerSize,
                        String strategyFileIndex,
                        String strategyLogsMax,
                        String strategyLogsMin)
   {
      RollingFilename = rollingFilename;
      RollingPatternName = rollingPatternName;
      
      TriggerSize = triggerSize;
      
      
      StrategyFileIndex = strategyFileIndex;
      StrategyLogsMax = strategyLogsMax;
      StrategyLogsMin = strategyLogsMin;
   }
   
   public String getRollingFilename()
   {
      return RollingFilename;
   }
   public void setRollingFilename(String rollingFilename)
   {
      RollingFilename = rollingFilename;
   }
   public String getRollingPatternName()
   {
      return RollingPatternName;
   }
   public void setRollingPatternName(String rollingPatternName)
   {
      RollingPatternName = rollingPatternName;
   }
   public String getTriggerSize()
   {
      return TriggerSize;
   }
   public void setTriggerSize(String triggerSize)
   {
      TriggerSize = triggerSize;
   }
   public String getStrategyFileIndex()
   {
      return StrategyFileIndex;
   }
   public void setStrategyFileIndex(String strategyFileIndex)
   {
      StrategyFileIndex = strategyFileIndex;
   }
   public String getStrategyLogsMax()
   {
      return StrategyLogsMax;
   }
   public void setStrategyLogsMax(String strategyLogsMax)
   {
      StrategyLogsMax = strategyLogsMax;
   }
   public String getStrategyLogsMin()
   {
      return StrategyLogsMin;
   }
   public void setStrategyLogsMin(String strategyLogsMin)
   {
      StrategyLogsMin = strategyLogsMin;
   }
   
}
