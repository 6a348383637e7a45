/*
 * Wraps JFace MessageDialog so callers pass only a message and get a modal information, warning,
 * error, confirm or question box with a fixed title per kind. Each shell-less overload looks up
 * the active shell of the default Display and delegates to the matching shell overload. Confirm
 * and question return the user's choice as a boolean.
 */
package com.dramebex.mvctools.utils;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class MessageDialogUtil {

	/**
	 * Display.getActiveShell returns null when none of its shells is active, and that null is
	 * passed on to the dialog unchanged.
	 */
	public static void openInformation(String message) {
		openInformation(Display.getDefault().getActiveShell(), message);
	}

	public static void openWarning(String message) {
		openWarning(Display.getDefault().getActiveShell(), message);
	}

	public static void openError(String message) {
		openError(Display.getDefault().getActiveShell(), message);
	}

	public static boolean openConfirm(String message) {

		return openConfirm(Display.getDefault().getActiveShell(), message);
	}

	public static boolean openQuestion(String message) {

		return openQuestion(Display.getDefault().getActiveShell(), message);
	}

	public static void openInformation(Shell shell, String message) {
		MessageDialog.openInformation(shell, "信息", message);
	}

	public static void openWarning(Shell shell, String message) {
		MessageDialog.openWarning(shell, "警告", message);
	}

	public static void openError(Shell shell, String message) {
		MessageDialog.openError(shell, "错误", message);
	}

	public static boolean openConfirm(Shell shell, String message) {

		return MessageDialog.openConfirm(shell, "确认", message);
	}

	public static boolean openQuestion(Shell shell, String message) {

		return MessageDialog.openQuestion(shell, "问题", message);
	}

}
