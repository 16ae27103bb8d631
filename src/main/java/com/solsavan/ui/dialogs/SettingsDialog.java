/*
 * Presents a modal settings window with tabs for the packing stop rule, the interface language and
 * view options, filled in from the static fields of Settings. OK and Apply both copy the chosen
 * locale, stop condition and the time and iteration limits back into Settings and call
 * Settings.apply; OK then closes. Cancel closes without writing anything. The language list is
 * built from every locale the runtime reports, so combo box positions map one-to-one onto the
 * locales array.
 */
package com.solsavan.ui.dialogs;

import com.solsavan.settings.Settings;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;

public class SettingsDialog extends JDialog implements ActionListener {

    /**
     * Read once per dialog; its indices must match the combo box indices used in actionPerformed.
     */
    Locale[] locales = Locale.getAvailableLocales();

    JRadioButton
        limitPackTimeRadioButton = new JRadioButton("after"),
        limitPackIterationsRadioButton = new JRadioButton("after");
    /**
     * The time spinner spans 1 to 864000 seconds (24*60*60*10, ten days) and the iteration spinner
     * 1 to one billion. Each starts at the current Settings value, and SpinnerNumberModel throws
     * IllegalArgumentException if that value lies outside its range.
     */
    JSpinner
        limitPackTimeSpinner = new JSpinner(new SpinnerNumberModel(Settings.stopTime,1,24*60*60*10,1)),
        limitPackIterationsSpinner = new JSpinner(new SpinnerNumberModel(Settings.stopIterations,1,1000000000,1));
    JCheckBox stopIfNotBetterResultFoundCheckBox = new JCheckBox("when no better result is found after given number of time or iterations", false);

    /**
     * Must stay declared after locales, since field initializers run top to bottom and
     * getLanguages reads that array.
     */
    JComboBox languages = getLanguages();
    JButton
            ok = new JButton(Settings.resources.getString("button.ok")),
            cancel = new JButton(Settings.resources.getString("button.cancel")),
            apply = new JButton(Settings.resources.getString("button.apply"));

    public SettingsDialog() {
        super(Settings.mainDialog, "Settings", true);

        ok.addActionListener(this);
        cancel.addActionListener(this);
        apply.addActionListener(this);

        JPanel buttonPanel = new JPanel();

        buttonPanel.add(ok);
        buttonPanel.add(cancel);
        buttonPanel.add(apply);

        JPanel packPanel = new JPanel();
        JPanel packRadioButtonPanel = new JPanel(new GridLayout(3,1));
        JPanel limitPackTimePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JPanel limitPackIterationsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        // The group keeps the two stop options mutually exclusive. If stopCondition matches
        // neither constant, neither option starts selected, and saving then stores the
        // iteration-count rule.
        ButtonGroup packRadioButtonGroup = new ButtonGroup();

        packRadioButtonPanel.setBorder(new TitledBorder("Stop"));

        packRadioButtonGroup.add(limitPackTimeRadioButton);
        limitPackTimeRadioButton.setSelected(Settings.stopCondition == Settings.STOP_AFTER_GIVEN_TIME);
        packRadioButtonGroup.add(limitPackIterationsRadioButton);
        limitPackIterationsRadioButton.setSelected(Settings.stopCondition == Settings.STOP_AFTER_GIVEN_ITERATION_COUNT);

        limitPackTimePanel.add(limitPackTimeRadioButton);
        limitPackTimePanel.add(limitPackTimeSpinner);
        limitPackTimePanel.add(new JLabel("seconds"));

        packRadioButtonPanel.add(limitPackTimePanel);

        limitPackIterationsPanel.add(limitPackIterationsRadioButton);
        limitPackIterationsPanel.add(limitPackIterationsSpinner);
        limitPackIterationsPanel.add(new JLabel("iterations"));

        packRadioButtonPanel.add(limitPackIterationsPanel);
        packRadioButtonPanel.add(stopIfNotBetterResultFoundCheckBox);

        packPanel.add(packRadioButtonPanel);

        JPanel regionalPanel = new JPanel();
        JPanel regionalGridPanel = new JPanel(new GridLayout(1,2));

        regionalGridPanel.add(new JLabel(Settings.resources.getString("label.language")));
        regionalGridPanel.add(languages);

        regionalPanel.add(regionalGridPanel);

        JPanel viewPanel = new JPanel();
        JPanel viewGridPanel = new JPanel(new GridLayout(1,2));

        viewGridPanel.add(new JLabel("Show wireframe container"));

        viewPanel.add(viewGridPanel);

        JTabbedPane tabbedPane = new JTabbedPane();

        tabbedPane.addTab("Pack", packPanel);
        tabbedPane.addTab("Regional settings", regionalPanel);
        tabbedPane.addTab("View", viewPanel);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(tabbedPane, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        setSize(500, 500);

        Dimension d = getToolkit().getScreenSize();

        setLocation((d.width-getSize().width)/2,(d.height-getSize().height)/2);

        setVisible(true);
    }

    /**
     * Any source other than Cancel, meaning OK or Apply, writes the settings.
     */
    public void actionPerformed(ActionEvent e) {
        if(e.getSource()==cancel)
            dispose();
        else {
            // Relies on the combo box and locales sharing the same order.
            Settings.locale = locales[languages.getSelectedIndex()];
            if(limitPackTimeRadioButton.isSelected())
                Settings.stopCondition = Settings.STOP_AFTER_GIVEN_TIME;
            else
                Settings.stopCondition = Settings.STOP_AFTER_GIVEN_ITERATION_COUNT;

            // Spinner values come back as Number objects, and intValue narrows them to the int
            // fields in Settings.
            Settings.stopTime = ((Number) limitPackTimeSpinner.getValue()).intValue();
            Settings.stopIterations = ((Number) limitPackIterationsSpinner.getValue()).intValue();
            // Called only after every field is assigned, so apply sees the complete new
            // configuration.
            Settings.apply();

            if(e.getSource() == ok) {
                dispose();
            }
        }
    }

    /**
     * Lists the display names of all locales and preselects the one equal to Settings.locale; if
     * none matches, index 0 stays selected.
     */
    protected JComboBox getLanguages() {
        Vector languages = new Vector();
        int selected = 0;
        for (int i = 0; i < locales.length; i++) {
            languages.add(locales[i].getDisplayName());
            // If several locales were equal, the last match would win, because the loop keeps
            // overwriting selected.
            if(locales[i].equals(Settings.locale))
                selected = i;
        }
        JComboBox comboBox = new JComboBox(languages);
        comboBox.setSelectedIndex(selected);

        return comboBox;
    }

}
