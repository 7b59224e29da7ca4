/*
 * Unit tests of GalviMex_ProgressBarDialog, which read its bar and label through their component
 * names instead of private fields. The bar's maximum starts as the known fixed steps plus the
 * guessed variable steps. It grows by one whenever a step goes past that total, and
 * finalizeVarProgress replaces the guess with the variable steps actually made. Fixed steps and
 * phase texts go to the label, and variable item names go to the bar's string.
 */
package GalviMex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JLabel;
import javax.swing.JProgressBar;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The progress rules of the dialog, read from its named components
 */
class GalviMex_ProgressBarDialogTest
{
  private GalviMex_ProgressBarDialog dlgProgress;
  private JProgressBar jProgressBar;
  private JLabel jLabelDlgText;

  /* Finds a component of the dialog by its name */
  static Component findComponent(Container oContainer, String sName)
  {
    // Only the direct children of the container are searched, so the named components must sit
    // directly in the content pane; otherwise null is returned and the tests fail with a
    // NullPointerException.
    for (Component oComponent : oContainer.getComponents())
    {
      if (sName.equals(oComponent.getName()))
      {
        return oComponent;
      }
    }
    return null;
  }

  private void createDialog(int iKnownFixedProgressSteps, int iGuessedVarProgressSteps)
  {
    // A null owner is passed, and the dialog is never shown; the tests only query its components.
    dlgProgress = new GalviMex_ProgressBarDialog(null, false, false, iKnownFixedProgressSteps, iGuessedVarProgressSteps);
    jProgressBar = (JProgressBar) findComponent(dlgProgress.getContentPane(), "jProgressBar");
    jLabelDlgText = (JLabel) findComponent(dlgProgress.getContentPane(), "jLabelDlgText");
  }

  @AfterEach
  void disposeDialog()
  {
    // Disposing releases the window's native resources after each test.
    dlgProgress.dispose();
  }

  @Test
  void fixedStepsMoveTheBarAndGrowPastTheKnownNumber()
  {
    createDialog(2, 3);
    dlgProgress.nextFixProgress("Determining download folder");
    assertEquals(1, jProgressBar.getValue());
    // 5 = 2 known fixed steps + 3 guessed variable steps.
    assertEquals(5, jProgressBar.getMaximum());
    assertEquals("Determining download folder", jLabelDlgText.getText());

    dlgProgress.nextFixProgress("Two");
    dlgProgress.nextFixProgress("Three");
    assertEquals(3, jProgressBar.getValue());
    // The third fixed step goes past the 2 known ones, so the maximum grows from 5 to 6.
    assertEquals(6, jProgressBar.getMaximum());
  }

  @Test
  void variableStepsPastTheGuessGrowTheTotal()
  {
    createDialog(2, 2);
    dlgProgress.prepareVarProgress("Extracting update ZIP file");
    dlgProgress.incrementVarProgress("a.txt");
    dlgProgress.incrementVarProgress("b.txt");
    assertEquals(2, jProgressBar.getValue());
    // prepareVarProgress only sets the phase text; the value 2 comes from the two increments
    // alone, and the maximum stays at 2 + 2.
    assertEquals(4, jProgressBar.getMaximum());

    dlgProgress.incrementVarProgress("c.txt");
    assertEquals(3, jProgressBar.getValue());
    // The third variable step goes past the guess of 2, so the maximum becomes 5.
    assertEquals(5, jProgressBar.getMaximum());
    assertEquals("c.txt", jProgressBar.getString());
    assertEquals("Extracting update ZIP file", jLabelDlgText.getText());
  }

  @Test
  void finalizeDropsTheRemainingGuess()
  {
    createDialog(2, 10);
    dlgProgress.incrementVarProgress("a.txt");
    dlgProgress.finalizeVarProgress("Finished to extract ZIP file");
    assertEquals(1, jProgressBar.getValue());
    // 3 = 2 fixed steps + the 1 variable step actually made; the 9 unused guessed steps are
    // dropped.
    assertEquals(3, jProgressBar.getMaximum());
    assertEquals("Finished to extract ZIP file", jLabelDlgText.getText());
  }

  @Test
  void emptyTextFallsBackToPleaseWait()
  {
    createDialog(5, 10);
    dlgProgress.setText("Accessing update property file");
    assertEquals("Accessing update property file", jLabelDlgText.getText());
    dlgProgress.setText("");
    // An empty text is replaced with the fallback text instead of blanking the label.
    assertEquals("PLEASE WAIT...", jLabelDlgText.getText());
  }
}
