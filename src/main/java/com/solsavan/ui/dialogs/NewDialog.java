/*
 * Runs a modal wizard for starting a new packing. The first page lists the configured data
 * sources, and picking one replaces the page list with that source's own configuration pages. Back
 * and Next move an index through that list, and showHideComponents redraws the current page and
 * sets which buttons appear. On the last page, Next, Finish or a double-click validates the chosen
 * source and hands a new PackDialog to the main dialog before closing; a thrown error is shown in
 * a message box and the wizard stays open.
 */
package com.solsavan.ui.dialogs;

import com.solsavan.data.PackingDataSource;
import com.solsavan.settings.Settings;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class NewDialog extends JDialog implements ActionListener, ListSelectionListener {

    JPanel centerPanel = new JPanel(new BorderLayout());
    JButton back = new JButton(Settings.resources.getString("button.back"));
    JButton next = new JButton(Settings.resources.getString("button.next"));
    JButton finish = new JButton(Settings.resources.getString("button.finish"));
    JButton cancel = new JButton(Settings.resources.getString("button.cancel"));
    JList sourceList;
    Component firstPage;
    /**
     * Position of the shown page in pages; 0 is the data-source list.
     */
    protected int index = 0;
    /**
     * Element 0 is always firstPage, followed by any config pages of the selected source.
     */
    protected java.util.List pages = new ArrayList();

    public NewDialog() {
        super(Settings.mainDialog, "New", true);

        back.addActionListener(this);
        next.addActionListener(this);
        finish.addActionListener(this);
        cancel.addActionListener(this);

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        buttonPanel.add(back);
        buttonPanel.add(next);
        buttonPanel.add(finish);
        buttonPanel.add(cancel);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(centerPanel, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        firstPage = generateFirstPage();
        pages.add(firstPage);

        // Must run after generateFirstPage, because showHideComponents reads sourceList.
        showHideComponents();

        setSize(600, 400);

        Dimension d = getToolkit().getScreenSize();

        setLocation((d.width-getSize().width)/2,(d.height-getSize().height)/2);

        setVisible(true);
    }

    protected void showHideComponents() {

        // With no source selected, pages holds only firstPage, so neither Next nor Finish shows;
        // Finish appears only on the last page once a source is picked.
        back.setVisible(index != 0);
        next.setVisible(index < pages.size() - 1);
        finish.setVisible(index == pages.size() - 1 && sourceList.getSelectedValue() != null);

        // Clears the center panel first, so only the page at index stays in it.
        centerPanel.removeAll();
        centerPanel.add((Component) pages.get(index));
        getContentPane().repaint();
    }

    protected Component generateFirstPage() {
        JPanel listPanel = new JPanel(new BorderLayout());
        listPanel.setBorder(new TitledBorder("Data sources"));
        // new Vector copies Settings.dataSources at this moment, so later changes to that
        // collection do not reach the list.
        sourceList = new JList(new Vector(Settings.dataSources));
        sourceList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        sourceList.addListSelectionListener(this);

        listPanel.add(new JScrollPane(sourceList), BorderLayout.CENTER);

        // A double-click acts like Next; the first click has already fired valueChanged, so pages
        // are current, and a source without config pages finishes at once.
        sourceList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if(e.getClickCount() == 2)
                    handleNext();
            }
        });

        return listPanel;
    }

    /**
     * Advances one page, or, when already on the last page, completes the wizard.
     */
    protected void handleNext() {
        if(index != pages.size() - 1) {
            index++;
            showHideComponents();
        }
        else {
            PackingDataSource dataSource = (PackingDataSource) sourceList.getSelectedValue();

            try {
                dataSource.validateConfig();
                // Only the first entry of Settings.problems is passed to the new PackDialog, which
                // is titled with the source's title.
                Settings.mainDialog.newPacking(new PackDialog(dataSource.getTitle(),(PackingDataSource.PackingProblem) Settings.problems.get(0)));
                // Reached only if validation and construction did not throw, so a failure leaves
                // the wizard open.
                dispose();
            }
            catch(Exception exception) {
                JOptionPane.showMessageDialog(this, exception.getMessage());
            }
        }
    }

    public void actionPerformed(ActionEvent e) {
        if(e.getSource() == cancel) {
            dispose();
        }
        else if(e.getSource() == back) {
            if(index != 0) {
                index--;
                showHideComponents();
            }
        }
        else if(e.getSource() == next) {
            handleNext();
        }
        else if(e.getSource() == finish) {
            // Next and Finish share handleNext; Finish is visible only on the last page, where
            // handleNext completes the wizard.
            handleNext();
        }
    }

    /**
     * Rebuilds pages on every selection change so config pages from a previously chosen source
     * never linger.
     */
    public void valueChanged(ListSelectionEvent e) {
        pages.clear();
        pages.add(firstPage);

        if(sourceList.getSelectedValue() != null) {
            java.util.List nextPages = ((PackingDataSource) (sourceList.getSelectedValue())).getConfigPages();
            // A source returning null gives a one-page wizard in which Finish shows directly.
            if(nextPages != null)
                pages.addAll(nextPages);
        }

        showHideComponents();
    }
}
