package GalviMex;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.Toolkit;

/**
 * The dialog for progress info
 */
public class GalviMex_ProgressBarDialog extends javax.swing.JDialog implements GalviMex_ProgressStatusCallback
{
  /** Serial for serialization */
  private static final long serialVersionUID=123456789L;

  /** The default width of the label */
  private int iDefaultWidthLabel;

  /** Default text of the dialog */
  private final String defaultText="PLEASE WAIT...";
  
  /* The number of fixed progress steps (states or milestones) */
  private int iKnownFixedProgress;
  
  /* The amount of actually finished fixed progress steps (states or milestones) */
  private int iActualFixedProgress;
  
  /* The number of remaining but unknown variable progress steps (states or milestones, e.g. downloads of files) */
  private int iRemainingGuessedVarProgress;
  
  /* The amount of actually finished variable progress steps (states or milestones, e.g. downloads of files) */
  private int iActualVarProgress;
  
  /* Actual progress made, calculated by iActualFixedProgress + iActualVarProgress */
  private int iActualProgress;
  
  /* Total progress, calculated by iKnownFixedProgress + iActualVarProgress + iRemainingGuessedVarProgress */
  private int iTotalProgress;
  
  /*
   * Creates new form ProgressBarDialog for progress display, optionally with CANCEL button
   */
  public GalviMex_ProgressBarDialog(java.awt.Frame parent, boolean modal, boolean enableCancel, int iKnownFixedProgressSteps, int iGuessedVarProgressSteps)
  {
    super(parent, modal);
    
    initComponents();
    
    /* Center the dialog */
    center();
    
    /* Get width of the label */
    iDefaultWidthLabel=jLabelDlgText.getWidth();
    
    /* Hide button "Cancel"? */
    if(enableCancel==false)
    {
      jButtonCancel.setVisible(false);
      /* Re-pack the window */
      pack();
    }

    /* Set initial state */
    jProgressBar.setIndeterminate(true);
    iKnownFixedProgress=iKnownFixedProgressSteps;
    iActualFixedProgress=0;
    iRemainingGuessedVarProgress=iGuessedVarProgressSteps;
    iActualVarProgress=0;
    iActualProgress=iActualFixedProgress+iActualVarProgress;
    iTotalProgress=iKnownFixedProgress+iActualVarProgress+iRemainingGuessedVarProgress;
    jProgressBar.setMinimum(0);
    jProgressBar.setMaximum(iTotalProgress);
    jProgressBar.setValue(iActualProgress);
    jProgressBar.setStringPainted(true);
    jProgressBar.setString("Initializing window.");
    jProgressBar.setIndeterminate(false);
    jLabelDlgText.setText("Initializing window.");
  }
  
  public void nextFixProgress(String sStatus)
  {
    // Just to look better sloooowwwwww down a little ;-)
    try{Thread.sleep(200);}catch(Exception ex){}
    jLabelDlgText.setText(sStatus);
        
    jProgressBar.setString(null);
    iActualFixedProgress++;
    /* Have been more progress now as we knew about? */
    if(iActualFixedProgress>iKnownFixedProgress)
    {
      iKnownFixedProgress=iActualFixedProgress;
    }
    
    iActualProgress=iActualFixedProgress+iActualVarProgress;
    iTotalProgress=iKnownFixedProgress+iActualVarProgress+iRemainingGuessedVarProgress;
    jProgressBar.setMinimum(0);
    jProgressBar.setMaximum(iTotalProgress);
    jProgressBar.setValue(iActualProgress);
  }
  
  @Override
  public void prepareVarProgress(String sStatus)
  {
    jLabelDlgText.setText(sStatus);
    jProgressBar.setString(null);
  }
  
  /** 
   * Increment progress for steps (states or milestones) which were not known in advance
   */
  @Override
  public void incrementVarProgress(String sProgress)
  {
    jProgressBar.setString(sProgress);
    iActualVarProgress++;
    /* Have been more progress now as we guessed? */
    if(iRemainingGuessedVarProgress>0)
    {
      iRemainingGuessedVarProgress--;
    }
    iActualProgress=iActualFixedProgress+iActualVarProgress;
    iTotalProgress=iKnownFixedProgress+iActualVarProgress+iRemainingGuessedVarProgress;
    jProgressBar.setMinimum(0);
    jProgressBar.setMaximum(iTotalProgress);
    jProgressBar.setValue(iActualProgress);
  }
  
  /* Finalizes the variable progress, dropping any remaining guessed steps */
  @Override
  public void finalizeVarProgress(String sStatus)
  {
    // Just to look better sloooowwwwww down a little ;-)
    try{Thread.sleep(200);}catch(Exception ex){}
    jLabelDlgText.setText(sStatus);
        
    jProgressBar.setString(null);
    /* Are not we still waiting for some guessed (variable progress) task to finish, but have we still guessed any progress remaining? */
    if(iRemainingGuessedVarProgress>0)
    {
      /* Reset the variable waiting, becuase the guessed will never become correct */
      iRemainingGuessedVarProgress=0;

      iActualProgress=iActualFixedProgress+iActualVarProgress;
      iTotalProgress=iKnownFixedProgress+iActualVarProgress+iRemainingGuessedVarProgress;
      jProgressBar.setMinimum(0);
      jProgressBar.setMaximum(iTotalProgress);
      jProgressBar.setValue(iActualProgress);
    }
  }
  
  public void setText(String sText)
  {
    if(sText!=null&&!sText.equals(""))
    {
      jLabelDlgText.setText(sText);
    }
    else
    {
      jLabelDlgText.setText(defaultText);
    }
    jProgressBar.setToolTipText("");
    
    /* Resize the label and re-pack the dialog if the text does not fit */
    FontMetrics fm=jLabelDlgText.getFontMetrics(jLabelDlgText.getFont());
    int iTxtWidth=fm.stringWidth(jLabelDlgText.getText());
    if(iTxtWidth>jLabelDlgText.getWidth())
    {
      jLabelDlgText.setSize(iTxtWidth ,jLabelDlgText.getHeight());
      pack();
      center();
    }
    else if(jLabelDlgText.getWidth()!=iDefaultWidthLabel)
    {
      jLabelDlgText.setSize(iDefaultWidthLabel,jLabelDlgText.getHeight());
      pack();
      center();
    }
  }
  
  
  public void setValue(int value)
  {
    jProgressBar.setValue(value);
  }

  /** Centers the dialog on the screen */
  private void center()
  {
    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
    Rectangle frame = getBounds();
    setLocation( (screen.width - frame.width) / 2, (screen.height - frame.height) / 2 );
  }

  private void initComponents()
  {
    jProgressBar=new javax.swing.JProgressBar();
    jLabelDlgText=new javax.swing.JLabel();
    jButtonCancel=new javax.swing.JButton();

    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    
    jProgressBar.setForeground(new java.awt.Color(0,51,255));
    jProgressBar.setToolTipText("TutAll Updater progress ");
    jProgressBar.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
    jProgressBar.setName("jProgressBar");

    jLabelDlgText.setFont(new java.awt.Font("Tahoma",0,18));
    jLabelDlgText.setText(defaultText);
    jLabelDlgText.setName("jLabelDlgText");

    jButtonCancel.setFont(new java.awt.Font("Tahoma",0,15));
    jButtonCancel.setText("CANCEL");
    jButtonCancel.setName("jButtonCancel");

    javax.swing.GroupLayout layout=new javax.swing.GroupLayout(getContentPane());
    getContentPane().setLayout(layout);
    layout.setHorizontalGroup(
      layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
          .addGroup(layout.createSequentialGroup()
            .addContainerGap()
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
              .addComponent(jLabelDlgText, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 445, Short.MAX_VALUE)
              .addComponent(jProgressBar, javax.swing.GroupLayout.DEFAULT_SIZE, 445, Short.MAX_VALUE)
            )
          )
          .addGroup(layout.createSequentialGroup()
            .addGap(176,176,176)
            .addComponent(jButtonCancel, javax.swing.GroupLayout.PREFERRED_SIZE, 105, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addGap(0,0,Short.MAX_VALUE)
          )
        )
        .addContainerGap()
      )
    );
    layout.setVerticalGroup(
      layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
        .addContainerGap()
        .addComponent(jLabelDlgText, javax.swing.GroupLayout.PREFERRED_SIZE, 51, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(jProgressBar, javax.swing.GroupLayout.PREFERRED_SIZE, 34, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addGap(18,18,18)
        .addComponent(jButtonCancel, javax.swing.GroupLayout.PREFERRED_SIZE, 28, Short.MAX_VALUE)
        .addContainerGap()
      )
    );

    pack();
  }

  private javax.swing.JButton jButtonCancel;
  private javax.swing.JLabel jLabelDlgText;
  private javax.swing.JProgressBar jProgressBar;

}
