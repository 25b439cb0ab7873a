/*
 * Shows per-connection output in a panel. A disabled placeholder button fills the panel until the
 * first database is added. After that, a bottom-tabbed pane holds one server page with a database
 * message viewer per server, plus one database page with an SQL trace viewer per database.
 * removeDatabase drops a server page once its last database page goes, and it restores the
 * placeholder when the pane empties. Each server page also serves as its message viewer's
 * connection agent, lending the server's connection to one borrower at a time.
 */
package welredex.sa.plugin;

import com.sybase.asa.messageViewer.DBMessageViewer;
import com.sybase.sqlanywhere.plugin.SQLAnyHelpManager;
import com.sybase.util.DBConnectionAgent;

import welredex.sa.SAConnection;
import welredex.sa.SADatabase;
import welredex.sa.SAServer;
import welredex.sa.SAServerListener;
import welredex.sa.SAUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.sql.Connection;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

/**
 * Output window to display connection-specific information.
 */
public class DesignDetails extends JPanel {
    protected JButton _unconnectedLabel = null;
    protected JTabbedPane _tabbedPane = null;
    /**
     * Set by every constructor call and cleared by releaseResources, so getInstance returns the
     * newest panel or null.
     */
    static protected DesignDetails _instance = null;

    /**
     * Constructor.
     */
    public DesignDetails() {
        createUI();

        _instance = this;
    }

    /**
     * Get design details instance.
     */
    static public DesignDetails getInstance() {
        return _instance;
    }

    /**
     * Create user interface components.
     */
    protected void createUI() {
        setLayout(new BorderLayout());

        // A disabled button without border or focus serves as a passive label until a database
        // page exists.
        _unconnectedLabel = new JButton(Support.getString("SQLVIEWER_SENT_SERVER_MESSAGES_PLACEHOLDER"));
        _unconnectedLabel.setEnabled(false);
        _unconnectedLabel.setBorderPainted(false);
        _unconnectedLabel.setFocusable(false);

        add(_unconnectedLabel, BorderLayout.CENTER);
    }

    /**
     * Add details of database to window.
     */
    public void addDatabase(SADatabase database) {
        // Puts the tabbed pane on the panel in place of the placeholder before any tab is searched
        // or added.
        createTabbedPane();

        SAServer server = database.getServer();

        // Look for an existing server page.

        boolean isServerTabPresent = false;

        int numberOfTabs = _tabbedPane.getTabCount();

        // Stops at the first server page whose server is the same object as the database's server;
        // identity, not equality, is compared.
        for (int tabIndex = 0; tabIndex < numberOfTabs; tabIndex += 1) {
            Component tabComponent = _tabbedPane.getComponentAt(tabIndex);

            if (tabComponent != null &&
                tabComponent instanceof ServerPage) {
                ServerPage serverPage = (ServerPage) tabComponent;

                isServerTabPresent = (serverPage.getServer() == server);

                if (isServerTabPresent) {
                    break;
                }
            }
        }

        if (!isServerTabPresent) {
            ServerPage serverPage = new ServerPage(server);

            // A new server page goes in front of the first tab carrying the icon SAUtils gives for
            // "database", or at the end when no tab has it.
            int index = _tabbedPane.indexOfTab(SAUtils.getIcon("database"));

            if(index == -1)
                index = _tabbedPane.getTabCount();

            _tabbedPane.insertTab(serverPage.getTitle(),
                                  server.getIcon(false),
                                  serverPage,
                                  null,
                                  index);
        }

        // Add the database page.

        DatabasePage databasePage = new DatabasePage(database);
        // The database page is always appended without looking for an existing one, so adding the
        // same database twice gives two pages, and removeDatabase takes out only the first.
        _tabbedPane.addTab(databasePage.getTitle(),
                           database.getIcon(false),
                           databasePage,
                           null);
    }

    /**
     * Remove details of database from window.
     */
    public void removeDatabase(SADatabase database) {
        if (_tabbedPane == null) {
            return;
        }

        int numberOfTabs;

        // Find and remove the database page.

        numberOfTabs = _tabbedPane.getTabCount();

        for (int tabIndex = 0; tabIndex < numberOfTabs; tabIndex += 1) {
            Component tabComponent = _tabbedPane.getComponentAt(tabIndex);

            if (tabComponent != null &&
                tabComponent instanceof DatabasePage) {
                DatabasePage databasePage = (DatabasePage) tabComponent;

                if (databasePage.getDatabase() == database) {
                    _tabbedPane.remove(tabComponent);
                    databasePage.releaseResources();
                    break;
                }
            }
        }

        // Determine whether the server page can be removed.

        SAServer server = database.getServer();

        // The count is read again because the database page may just have been removed. The
        // server-page loop below reuses it, which holds because nothing is removed between the two
        // loops.
        numberOfTabs = _tabbedPane.getTabCount();

        boolean isServerPageNeeded = false;

        // The server page stays as long as any remaining database page belongs to the same server.
        for (int tabIndex = 0; tabIndex < numberOfTabs; tabIndex += 1) {
            Component tabComponent = _tabbedPane.getComponentAt(tabIndex);

            if (tabComponent != null &&
                tabComponent instanceof DatabasePage &&
                ((DatabasePage) tabComponent).getServer() == server) {
                isServerPageNeeded = true;
                break;
            }
        }

        // Remove the server page.

        if (!isServerPageNeeded) {
            for (int tabIndex = 0; tabIndex < numberOfTabs; tabIndex += 1) {
                Component tabComponent = _tabbedPane.getComponentAt(tabIndex);

                if (tabComponent != null &&
                    tabComponent instanceof ServerPage) {
                    ServerPage serverPage = (ServerPage) tabComponent;

                    if (serverPage.getServer() == server) {
                        _tabbedPane.remove(tabIndex);
                        serverPage.releaseResources();
                        break;
                    }
                }
            }
        }

        // Remove the tabbed pane if there are no children left,
        // add the "Server Messages"/placeholder widget.

        if (_tabbedPane.getTabCount() == 0) {
            // An add without constraints puts the placeholder in the BorderLayout center again,
            // and createTabbedPane later re-adds the same pane.
            remove(_tabbedPane);
            add(_unconnectedLabel);
        }
    }

    /**
     * Add SQL statement for database.
     */
    public void addStatementForDatabase(String statement,
                                        SADatabase database) {
        // Statements that arrive before the first database is added, or for a database without a
        // page, are dropped; only the first matching page receives a statement.
        if (_tabbedPane == null) {
            return;
        }

        int numberOfTabs = _tabbedPane.getTabCount();

        for (int tabIndex = 0; tabIndex < numberOfTabs; tabIndex += 1) {
            Component tabComponent = _tabbedPane.getComponentAt(tabIndex);

            if (tabComponent != null &&
                tabComponent instanceof DatabasePage &&
                ((DatabasePage) tabComponent).getDatabase() == database) {
                ((DatabasePage) tabComponent).addStatement(statement);
                break;
            }
        }
    }

    /**
     * Enable/disable database message logging.
     */
    public void enableDBMessageLogging(boolean startupMode) {
        // A true argument makes every server page's viewer refresh and false makes it stop
        // refreshing; pages whose viewer was released are skipped.
        if (_tabbedPane == null) {
            return;
        }

        int numberOfTabs = _tabbedPane.getTabCount();

        for (int index = 0; index < numberOfTabs; index++) {
            Component tabComponent = _tabbedPane.getComponentAt(index);

            if (tabComponent != null &&
                tabComponent instanceof ServerPage) {
                ServerPage serverPage = (ServerPage)tabComponent;

                DBMessageViewer viewer = serverPage.getDBMessageViewer();

                if (viewer != null) {
                    if (startupMode) {
                        viewer.refresh();
                    } else {
                        viewer.stopRefreshing();
                    }
                }
            }
        }
    }

    public void releaseResources() {
        _unconnectedLabel = null;
        _tabbedPane = null;

        _instance = null;
    }

    protected void createTabbedPane() {
        remove(_unconnectedLabel);

        // The pane is built once. An existing pane with no tabs was taken off the panel by
        // removeDatabase and is added again, while a pane with tabs is already showing.
        if (_tabbedPane == null) {
            _tabbedPane = new JTabbedPane(SwingConstants.BOTTOM);
            add(_tabbedPane);
        } else if (_tabbedPane.getTabCount() == 0) {
            add(_tabbedPane);
        }
    }

    @Override
    public void requestFocus() {
        if (_tabbedPane != null) {
            _tabbedPane.requestFocus();
        }
    }

    @Override
    public boolean requestFocusInWindow() {
        return _tabbedPane != null &&
               _tabbedPane.requestFocusInWindow();
    }
    
    /**
     * Server page.
     */
    class ServerPage extends JPanel implements SAServerListener, DBConnectionAgent {
        SAServer _server;
        DBMessageViewer _viewer = null;
        Connection _connection = null;
        /**
         * True while a caller holds _connection through getConnection; it is read and written
         * under this page's monitor.
         */
        boolean _connectionBusy = false;

        ServerPage(SAServer server) {
            _server = server;
            // The server's connection is captured here and replaced only by
            // defaultConnectionChanged.
            _connection = _server.getConnection();

            setLayout(new BorderLayout());

            // The viewer is given this page as its connection agent, so it borrows through
            // getConnection and returns through freeConnection.
            _viewer = new DBMessageViewer(this);

            DBMessageViewer.setHelpFolder(
                SQLAnyHelpManager.getJavaPath(),
                SQLAnyHelpManager.getHelpPrefix(),
                SQLAnyHelpManager.getHelpSuffix());

            add(_viewer);

            // Registered so that default connection changes reach this page; releaseResources
            // unregisters it.
            _server.addServerListener(this);
        }

        String getTitle() {
            return _server.getName();
        }

        SAServer getServer() {
            return _server;
        }

        DBMessageViewer getDBMessageViewer() {
            return _viewer;
        }

        /**
         * Each part is released only while still set, so a second call does nothing.
         */
        void releaseResources() {
            if (_server != null) {
                _server.removeServerListener(this);
                _server = null;
            }

            if (_viewer != null) {
                remove(_viewer);
                _viewer.destroy();
                _viewer = null;
            }
        }

        // SAServerListener methods.

        /**
         * Default connection changed.
         */
        @Override
        public void defaultConnectionChanged(SAServer server,
                                             SAConnection saOldConnection,
                                             SAConnection saNewConnection) {
            // The agent is detached while the connection field is swapped and then attached again.
            // A null new connection leaves the field null.
            if (_viewer != null) {
                _viewer.setConnectionAgent(null);

                _connection = saNewConnection != null ? saNewConnection.getConnection() : null;

                _viewer.setConnectionAgent(this);
            }
        }

        // DBConnectionAgent methods.

        /**
         * Release the connection so that a waiting caller can use it.
         */
        public synchronized void freeConnection(Connection connection) {
            // The connection is matched by identity with the current one; any other connection
            // leaves the busy flag as it is and wakes no one.
            if(connection == _connection) {
                _connectionBusy = false;

                notifyAll();
            }
        }

        /**
         * Wait until the connection is free, then claim it.
         */
        public synchronized Connection getConnection() {
            // The flag is re-checked after each wake-up, since notifyAll wakes every waiter but
            // only one may claim the connection. An interrupt is printed and waiting continues.
            // The result may be null when no default connection has been set.
            while(_connectionBusy) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            _connectionBusy = true;

            return _connection;
        }
    }

    /**
     * Database page.
     */
    class DatabasePage extends JPanel {
        SADatabase _database;
        DBSQLViewer _viewer;

        DatabasePage(SADatabase database) {
            _database = database;

            setLayout(new BorderLayout());

            _viewer = new DBSQLViewer(database.getSAConnection());

            add(_viewer);
        }

        String getTitle() {
            return _database.getName();
        }

        SADatabase getDatabase() {
            return _database;
        }

        SAServer getServer() {
            return _database.getServer();
        }

        void addStatement(String statement) {
            if (_viewer != null) {
                _viewer.traceSQL(statement, null, null, false, false);
            }
        }

        void releaseResources() {
            _database = null;

            if (_viewer != null) {
                _viewer.releaseResources();
                _viewer = null;
            }
        }
    }
}
