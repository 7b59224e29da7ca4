package GalviMex;

/**
 * Call-back receiving progress status updates
 */
public interface GalviMex_ProgressStatusCallback
{
  /**
   * prepare progress but don't make any progress.
   */
  void prepareVarProgress(String sStatus);
  
  /** 
   * Just increment progress for this milestone (state) of operation. The string describes the actraul state and probably the sStatus paramter to prepareVarProgress.
   */
  void incrementVarProgress(String sProgress);
  
  /* The progress has been finalized, so it's completed anyway but we haven't completed as much steps as we have guessed in the beginning */  
  void finalizeVarProgress(String sStatus);
}
