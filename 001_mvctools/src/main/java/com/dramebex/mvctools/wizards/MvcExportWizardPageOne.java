/*
 * Single page of the war export wizard, where the user chooses the MVC project and the output
 * folder. createControl fills a read-only combo with open workspace projects that MvcCommonUtil
 * accepts as MVC projects. It preselects the current selection when that qualifies and defaults
 * the folder to the user's home directory. Changing the project reruns validatePageComplete, which
 * blocks Finish until a project is chosen, and updates targetName. The wizard reads the choices
 * through getFileName, getLocationPath and getEmProject.
 */
package com.dramebex.mvctools.wizards;

import com.dramebex.mvctools.project.MvcProject;
import com.dramebex.mvctools.utils.MvcCommonUtil;
import com.dramebex.mvctools.utils.MvcResourceManager;

import javax.swing.filechooser.FileSystemView;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class MvcExportWizardPageOne extends WizardPage {

	private Combo comboProject;
	private Text textFileName;
	/**
	 * Mirrors the combo text. It is set on each selection and at the end of createControl, and
	 * getFileName reads it.
	 */
	private String targetName;
	private Label lblDirectory;
	private Text textLocationPath;
	private Button btnDirectory;
	private Label lblDescription;
	/**
	 * Computed once when the class loads, using Swing's FileSystemView. It is the default output
	 * folder.
	 */
	private static String HOME_PATH = FileSystemView.getFileSystemView().getHomeDirectory().getAbsolutePath();
	/**
	 * Last folder picked with Browse. While it is null, the home directory is shown.
	 */
	private String lastLocationPath;
	private String description;
	private Composite compositeDetail;
	/**
	 * Holds compositeDir as its only child and top control.
	 */
	private StackLayout stackLayout = new StackLayout();
	private Composite compositeDir;
	
	public MvcExportWizardPageOne() {
		super(MvcExportWizardPageOne.class.getName());
		setTitle("导出一个Mvc项目war包");
		setDescription("导出一个Mvc项目war包");
	}

	@Override
	public void createControl(Composite parent) {
		final Composite container = new Composite(parent, SWT.NONE);
		setControl(container);
		
		GridLayout gl_container = new GridLayout(2, false);
		gl_container.verticalSpacing = 10;
		container.setLayout(gl_container);
		
		Label lblProject = new Label(container, SWT.NONE);
		lblProject.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblProject.setText(" 工程：");
		
		// READ_ONLY limits the choice to listed projects. On such a combo, setText only selects a
		// name that matches an item.
		comboProject = new Combo(container, SWT.READ_ONLY);
		comboProject.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		comboProject.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				validatePageComplete();
				targetName = comboProject.getText();
			}
		});
		
		for(IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
			if (project.isOpen() && MvcCommonUtil.isMvcProject(project))
				comboProject.add(project.getName());
		}
		// Setting the text here does not fire the selection listener, so targetName is synced
		// explicitly at the end of createControl.
		IProject selectedProject = MvcCommonUtil.getSelectedProject();
		if(selectedProject!=null && MvcCommonUtil.isMvcProject(selectedProject)){
			comboProject.setText(selectedProject.getName());
		}
		
		compositeDetail = new Composite(container, SWT.NONE);
		compositeDetail.setLayout(stackLayout);
		compositeDetail.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true, 2, 1));
		
		compositeDir = new Composite(compositeDetail, SWT.NONE);
		compositeDir.setLayout(new GridLayout(3, false));
		
		lblDirectory = new Label(compositeDir, SWT.NONE);
		lblDirectory.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblDirectory.setText("目录：");
		
		textLocationPath = new Text(compositeDir, SWT.BORDER);
		// The field is not editable, so the folder can only change through the Browse dialog.
		textLocationPath.setEditable(false);
		textLocationPath.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		btnDirectory = new Button(compositeDir, SWT.NONE);
		btnDirectory.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		btnDirectory.setText("浏览...");
		btnDirectory.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				DirectoryDialog dirDialog = new DirectoryDialog(container.getShell());
				String text = dirDialog.open();
				// null when the dialog is cancelled
				if (text == null) {
					return;
				}
				textLocationPath.setText(text);
				lastLocationPath = text;
			}
		});
		
		lblDescription = new Label(compositeDir, SWT.NONE);
		lblDescription.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 3, 1));
		lblDescription.setText("注：该war包用于上传到服务端。");
		lblDescription.setForeground(MvcResourceManager.getColor(255, 0, 0));
		stackLayout.topControl = compositeDir;
		
		textLocationPath.setText(lastLocationPath == null ? HOME_PATH : lastLocationPath);
		targetName = comboProject.getText();
		// Initial check, so Finish starts disabled when no project was preselected.
		validatePageComplete();
	}

	/**
	 * Completeness depends only on a project being chosen. The folder is not checked here.
	 */
	private void validatePageComplete() {
		if (comboProject.getText().isEmpty()) {
			setPageComplete(false);
			setMessage(null);
			setErrorMessage("请选择一个MVC工程");
		}
		else {
			setPageComplete(true);
			setMessage(description);
			setErrorMessage(null);
		}
	}
	
	/**
	 * For example, a targetName of " demo " gives demo.war. The wizard's 50-character limit counts
	 * this suffix.
	 */
	public String getFileName() {
		return targetName.trim()+".war";
	}

	/**
	 * Trimmed text of the read-only field, which holds the home directory until Browse changes it.
	 */
	public String getLocationPath() {
		return textLocationPath.getText().trim();
	}
	
	/**
	 * Looks the project up by the combo text on each call and converts it with MvcCommonUtil.
	 * performFinish calls this once the page is complete.
	 */
	public MvcProject getEmProject() {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(comboProject.getText());
		return MvcCommonUtil.parseMvcProject(project);
	}
	
}
