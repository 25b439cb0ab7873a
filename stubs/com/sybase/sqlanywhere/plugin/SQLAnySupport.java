/* Stand-in for the framework's support: the link to the host console, the framework's messages, preferences, file choosers and icons. */
package com.sybase.sqlanywhere.plugin;

import com.sybase.asa.logon.ASAConnectionInfo;
import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCProfile;
import com.sybase.central.SCProviderLoader2;
import com.sybase.central.SCSearchOption;
import com.sybase.central.SCViewerSupport6;
import com.sybase.central.viewer.SCImageLoader;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.Image;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

public class SQLAnySupport {
	public static final ImageIcon ICON_BLANK = SCImageLoader.getImageIcon("blank", 1004);
	public static final ImageIcon ICON_ISQL = SCImageLoader.getImageIcon("isql", 1004);
	public static final ImageIcon ICON_CONNECT = SCImageLoader.getImageIcon("connect", 1004);
	public static final ImageIcon ICON_DISCONNECT = SCImageLoader.getImageIcon("disconnect", 1004);
	public static final ImageIcon ICON_OPEN = SCImageLoader.getImageIcon("open", 1004);
	public static final ImageIcon ICON_SAVE = SCImageLoader.getImageIcon("save", 1004);
	public static final ImageIcon ICON_SAVE_TO_DB = SCImageLoader.getImageIcon("savetodb", 1004);
	public static final ImageIcon ICON_PRINT = SCImageLoader.getImageIcon("print", 1004);
	public static final ImageIcon ICON_CUT = SCImageLoader.getImageIcon("cut", 1004);
	public static final ImageIcon ICON_COPY = SCImageLoader.getImageIcon("copy", 1004);
	public static final ImageIcon ICON_PASTE = SCImageLoader.getImageIcon("paste", 1004);
	public static final ImageIcon ICON_DELETE = SCImageLoader.getImageIcon("delete", 1004);
	public static final ImageIcon ICON_PROPERTIES = SCImageLoader.getImageIcon("properties", 1004);
	public static final ImageIcon ICON_FIND_IN_TEXT = SCImageLoader.getImageIcon("findintext", 1004);

	/** The framework's own texts. */
	protected static final Map<String, String> STRINGS = Map.of(
			"ERRM_UNKNOWN_ERROR", "An unknown error occurred.",
			"DELETE_OBJECTS_DLG_WINT_DELETE", "Confirm Delete",
			"DELETE_OBJECTS_DLG_QUES_DELETE", "Are you sure you want to delete the following objects?",
			"CHKB_DO_NOT_SHOW_AGAIN", "Do not show this message again",
			"PRINTING_DLG_SENT_PRINTING", "Printing {0}...",
			"ERRM_NO_HELP", "The help page \"{0}\" is not installed.",
			"LABL_YES", "Yes",
			"LABL_NO", "No",
			"LABL_DETAILS", "Details:");

	protected static SCViewerSupport6 _viewerSupport;
	protected static SCProviderLoader2 _providerLoader;
	protected static String _installDirectory = ".";
	protected static boolean _isUtilityDLLLoaded;
	protected static int _connectionCount;

	public static void initialize(SCViewerSupport6 viewerSupport) {
		_viewerSupport = viewerSupport;
	}

	/** Notes the loader and the folder that the plug-in was installed in. */
	public static void startup(SCProviderLoader2 providerLoader, String installDirectory) {
		_providerLoader = providerLoader;
		_installDirectory = installDirectory;
	}

	public static SCViewerSupport6 getViewerSupport() {
		return _viewerSupport;
	}

	public static SCProviderLoader2 getProviderLoader() {
		return _providerLoader;
	}

	public static String getInstallDirectory() {
		return _installDirectory;
	}

	public static JFrame getViewerFrame() {
		return _viewerSupport.getViewerFrame();
	}

	public static String getViewerName() {
		return getViewerFrame().getTitle();
	}

	/** Returns one of the framework's texts, or null. */
	public static String getString(String key) {
		return STRINGS.get(key);
	}

	public static String getYesNoString(boolean value) {
		return getString(value ? "LABL_YES" : "LABL_NO");
	}

	public static String getYesNoString(Boolean value) {
		return value == null ? "" : getYesNoString(value.booleanValue());
	}

	// The host console

	public static SCDialogSupport createDialogSupport(Window owner) {
		return _viewerSupport.createDialogSupport(owner);
	}

	/** Makes the details tab that lists the items of the folder that it is opened for. */
	public static JPanel createDetailsListPanel(String name) {
		return new SQLAnyBaseContainer.DetailsListPanel(name, null);
	}

	/** Makes the details tab that lists the items of the given details folder. */
	public static JPanel createDetailsListPanel(String name, SQLAnyBaseDetailsContainer container) {
		return new SQLAnyBaseContainer.DetailsListPanel(name, container);
	}

	/** Selects the details tab of that name; false when there is none. */
	public static boolean setSelectedDetailsTab(String name) {
		_viewerSupport.setSelectedDetailsTabByName(name);
		return name.equals(_viewerSupport.getSelectedDetailsTabName());
	}

	/** Closes the dialog when the result is a success, and hands the result back. */
	public static boolean closeOnSuccess(SCDialogSupport dialogSupport, boolean result) {
		if (result) {
			dialogSupport.closeDialog(true);
		}
		return result;
	}

	// Preferences

	public static boolean getBooleanPreference(SCProfile profile, String key, boolean defaultValue) {
		String value = profile == null ? null : profile.readString(key);
		return value == null ? defaultValue : Boolean.parseBoolean(value);
	}

	public static void setBooleanPreference(SCProfile profile, String key, boolean value) {
		if (profile != null) {
			profile.writeString(key, String.valueOf(value));
		}
	}

	/** Sets the search options as the profile kept them. */
	public static SCSearchOption[] loadSearchOptions(SCProfile profile, SQLAnySearchOption[] options) {
		for (SQLAnySearchOption option : options) {
			option.setSelected(getBooleanPreference(profile, "SearchOption" + option.getId(), option.isSelected()));
		}
		return options;
	}

	// Messages

	protected static Component _owner(Component owner) {
		return owner != null ? owner : getViewerFrame();
	}

	public static void showError(String message) {
		showError(null, message);
	}

	public static void showError(Component owner, String message) {
		JOptionPane.showMessageDialog(_owner(owner), message, getViewerName(), JOptionPane.ERROR_MESSAGE);
	}

	public static void showWarning(String message) {
		showWarning(null, message);
	}

	public static void showWarning(Component owner, String message) {
		JOptionPane.showMessageDialog(_owner(owner), message, getViewerName(), JOptionPane.WARNING_MESSAGE);
	}

	public static void showInfo(String message) {
		showInfo(null, message);
	}

	public static void showInfo(Component owner, String message) {
		JOptionPane.showMessageDialog(_owner(owner), message, getViewerName(), JOptionPane.INFORMATION_MESSAGE);
	}

	/** Asks a question; returns 0 for Yes, 1 for No. */
	public static int showQuestionYesNo(String message) {
		return showQuestionYesNo(null, message);
	}

	public static int showQuestionYesNo(Component owner, String message) {
		return JOptionPane.showConfirmDialog(_owner(owner), message, getViewerName(), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
	}

	/** Asks a question with the given answer (JOptionPane.YES_OPTION or NO_OPTION) as the default button. */
	public static int showQuestionYesNo(String message, int defaultAnswer) {
		return showQuestionYesNo(null, message, defaultAnswer);
	}

	public static int showQuestionYesNo(Component owner, String message, int defaultAnswer) {
		return _ask(owner, message, defaultAnswer, "OptionPane.yesButtonText", "OptionPane.noButtonText");
	}

	/** Asks a question; returns 0 for Yes, 1 for No, 2 for Cancel. */
	public static int showQuestionYesNoCancel(String message) {
		return showQuestionYesNoCancel(null, message);
	}

	public static int showQuestionYesNoCancel(Component owner, String message) {
		return JOptionPane.showConfirmDialog(_owner(owner), message, getViewerName(), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
	}

	/** Asks a question with the given answer (0 Yes, 1 No, 2 Cancel) as the default button. */
	public static int showQuestionYesNoCancel(Component owner, String message, int defaultAnswer) {
		return _ask(owner, message, defaultAnswer, "OptionPane.yesButtonText", "OptionPane.noButtonText", "OptionPane.cancelButtonText");
	}

	protected static int _ask(Component owner, String message, int defaultAnswer, String... answerKeys) {
		Object[] answers = new Object[answerKeys.length];
		for (int i = 0; i < answers.length; i++) {
			answers[i] = UIManager.getString(answerKeys[i]);
		}
		return JOptionPane.showOptionDialog(_owner(owner), message, getViewerName(), JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null,
				answers, answers[defaultAnswer]);
	}

	/** Shows an error with the details of what went wrong below it. */
	public static void showDetailsError(Throwable cause, String message) {
		showDetailsError(null, cause, message);
	}

	public static void showDetailsError(Component owner, Throwable cause, String message) {
		StringWriter details = new StringWriter();
		cause.printStackTrace(new PrintWriter(details));
		_showErrorWithDetails(owner, message, details.toString());
	}

	public static void showSQLException(SQLException e, String message) {
		showSQLException(null, e, message, null);
	}

	public static void showSQLException(Component owner, SQLException e, String message) {
		showSQLException(owner, e, message, null);
	}

	/** Shows an error with the database's message, state and code, and the statement that failed when known. */
	public static void showSQLException(Component owner, SQLException e, String message, String sql) {
		String details = e.getMessage() + "\nSQLSTATE " + e.getSQLState() + ", " + e.getErrorCode() + (sql == null ? "" : "\n\n" + sql);
		_showErrorWithDetails(owner, message, details);
	}

	protected static void _showErrorWithDetails(Component owner, String message, String details) {
		JTextArea text = new JTextArea(details, 8, 60);
		text.setEditable(false);
		JOptionPane.showMessageDialog(_owner(owner), new Object[] { message == null ? getString("ERRM_UNKNOWN_ERROR") : message, getString("LABL_DETAILS"),
				new JScrollPane(text) }, getViewerName(), JOptionPane.ERROR_MESSAGE);
	}

	public static Image getWarningImage() {
		return _image(UIManager.getIcon("OptionPane.warningIcon"));
	}

	public static Image getQuestionImage() {
		return _image(UIManager.getIcon("OptionPane.questionIcon"));
	}

	protected static Image _image(Icon icon) {
		BufferedImage image = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
		icon.paintIcon(null, image.getGraphics(), 0, 0);
		return image;
	}

	// Help

	/** Opens the help page of the given topic, or says that it is not installed. */
	public static void showHelpIndex(String topic, Component owner, boolean requested) {
		File page = new File(SQLAnyHelpManager.getJavaPath(), SQLAnyHelpManager.getHelpPrefix() + topic + SQLAnyHelpManager.getHelpSuffix());
		try {
			if (page.isFile() && Desktop.isDesktopSupported()) {
				Desktop.getDesktop().browse(page.toURI());
				return;
			}
		} catch (IOException e) {
			// Falls through to the message below.
		}
		showInfo(owner, MessageFormat.format(getString("ERRM_NO_HELP"), topic));
	}

	public static void showHelpIndex(String topic, SCDialogSupport dialogSupport, boolean requested) {
		showHelpIndex(topic, dialogSupport.getJDialog(), requested);
	}

	public static void showOnlineBooks(JFrame frame) {
		showHelpIndex("index", frame, true);
	}

	public static void showHelpResources(String title, Icon icon) {
		showHelpIndex("resources", getViewerFrame(), true);
	}

	/** Returns the framework's copyright notice: it has none. */
	public static String getCopyrightMessage() {
		return null;
	}

	// Files and tools

	public static String getTempDirectory() {
		return System.getProperty("java.io.tmpdir");
	}

	/** Browses for an existing file of the kinds in the filter mask; null when cancelled. */
	public static String browseForFile(Component owner, String directory, long fileFilter) {
		return _browse(owner, directory, fileFilter, true);
	}

	/** Browses for the name of a new file; null when cancelled. */
	public static String browseForNewFile(Component owner, String directory, long fileFilter) {
		return _browse(owner, directory, fileFilter, false);
	}

	protected static String _browse(Component owner, String directory, long fileFilter, boolean open) {
		JFileChooser chooser = new JFileChooser(directory);
		if (fileFilter != 0L) {
			chooser.setFileFilter(new SQLAnyFileFilter(fileFilter));
		}
		int result = open ? chooser.showOpenDialog(_owner(owner)) : chooser.showSaveDialog(_owner(owner));
		return result == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile().getPath() : null;
	}

	public static String getExecutableFileNamePath(String directory, String name) {
		return new File(directory, System.getProperty("os.name").startsWith("Windows") ? name + ".exe" : name).getPath();
	}

	public static boolean isUtilityDLLLoaded() {
		return _isUtilityDLLLoaded;
	}

	public static String getUtilityDLLFileName() {
		return System.mapLibraryName("scjserv");
	}

	/** Loads the database utilities, which here are the Java classes of the native support; throws UnsatisfiedLinkError when they are missing. */
	public static void loadUtilityDLL(String directory) {
		try {
			Class.forName("com.sybase.sqlanywhere.util.NativeSupport");
			_isUtilityDLLLoaded = true;
		} catch (ClassNotFoundException e) {
			throw new UnsatisfiedLinkError(getUtilityDLLFileName());
		}
	}

	/** Returns a new name for a connection of this console. */
	public static String createConnectionName() {
		return "Console_" + ++_connectionCount;
	}

	/** Returns the connection settings that other tools last used: none are kept here, so they are empty. */
	public static ASAConnectionInfo getSQLConnectConnectionInfo() {
		return new ASAConnectionInfo();
	}

	/** Opens an interactive SQL window on the database of the connection settings (none: the user connects in it) with the SQL given, and runs it if asked. */
	public static void openISQL(JFrame frame, ASAConnectionInfo connectionInfo, String sql, boolean execute, byte options) {
		InteractiveSQLWindow window = new InteractiveSQLWindow(connectionInfo, sql);
		window.setLocationRelativeTo(frame);
		window.setVisible(true);
		if (execute) {
			window.execute();
		}
	}

	/** Closes the interactive SQL windows that were opened. */
	public static boolean closeAllISQLWindows() {
		InteractiveSQLWindow.closeAll();
		return true;
	}
}
