/* Stand-in for the framework's message with a "do not show again" box: once the box is ticked, the profile keeps the message from showing. */
package com.sybase.sqlanywhere.plugin;

import com.sybase.central.SCProfile;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

public class DoNotShowAgainDialog {
	public static void showInfoDialog(Component parent, String message, SCProfile profile, String key) {
		_show(parent, message, profile, key, JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, true);
	}

	public static void showWarningDialog(Component parent, String message, SCProfile profile, String key) {
		_show(parent, message, profile, key, JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, true);
	}

	/** Returns true for Yes; when the message is no longer shown, returns the given answer. */
	public static boolean showQuestionYesNoDialog(Component parent, String message, SCProfile profile, String key, boolean answerWhenHidden) {
		return _show(parent, message, profile, key, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, answerWhenHidden);
	}

	/** Returns true for OK; when the message is no longer shown, returns the given answer. */
	public static boolean showWarningOkCancelDialog(Component parent, String message, SCProfile profile, String key, boolean answerWhenHidden) {
		return _show(parent, message, profile, key, JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, answerWhenHidden);
	}

	/** A warning with its own two answers and its own text for the box; true for the first answer. */
	public static boolean showWarningCustomDialog(Component parent, String message, SCProfile profile, String key, boolean answerWhenHidden,
			String yesText, String noText, String checkBoxText) {
		return _show(parent, message, profile, key, new Object[] { yesText, noText }, JOptionPane.WARNING_MESSAGE, answerWhenHidden, checkBoxText);
	}

	protected static boolean _show(Component parent, String message, SCProfile profile, String key, int options, int messageType, boolean answerWhenHidden) {
		String[] keys = options == JOptionPane.YES_NO_OPTION ? new String[] { "OptionPane.yesButtonText", "OptionPane.noButtonText" }
				: options == JOptionPane.OK_CANCEL_OPTION ? new String[] { "OptionPane.okButtonText", "OptionPane.cancelButtonText" }
				: new String[] { "OptionPane.okButtonText" };
		Object[] answers = new Object[keys.length];
		for (int i = 0; i < keys.length; i++) {
			answers[i] = UIManager.getString(keys[i]);
		}
		return _show(parent, message, profile, key, answers, messageType, answerWhenHidden, SQLAnySupport.getString("CHKB_DO_NOT_SHOW_AGAIN"));
	}

	protected static boolean _show(Component parent, String message, SCProfile profile, String key, Object[] answers, int messageType,
			boolean answerWhenHidden, String checkBoxText) {
		if (!SQLAnySupport.getBooleanPreference(profile, key, true)) {
			return answerWhenHidden;
		}
		JCheckBox doNotShow = new JCheckBox(checkBoxText);
		int answer = JOptionPane.showOptionDialog(parent, new Object[] { message, doNotShow }, SQLAnySupport.getViewerName(), JOptionPane.DEFAULT_OPTION,
				messageType, null, answers, answers[0]);
		if (doNotShow.isSelected()) {
			SQLAnySupport.setBooleanPreference(profile, key, false);
		}
		return answer == 0;
	}
}
