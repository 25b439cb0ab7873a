/*
 * Wraps one SQL Anywhere article as an item in a publication's tree container, answering the
 * viewer's requests for icons, column text, type name and a context menu from the wrapped
 * SAArticle. User commands reach onCommand by numeric id, which dispatches to table navigation,
 * the properties dialog, cut, copy or delete; the menu built in getContextMenu uses the same ids.
 * The static buildArticle turns any DBArticle description into a new SAArticle for a publication,
 * and the item itself also serves as a DBArticle by delegating to its article. releaseResources
 * drops both held references, so the item must not be used after it.
 */
package welredex.sa.plugin;

import com.sybase.central.SCItem4;
import com.sybase.central.SCMenu;
import com.sybase.sqlanywhere.db.DBArticle;
import com.sybase.sqlanywhere.plugin.DeleteObjectsDialog;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseItem;
import com.sybase.sqlanywhere.plugin.SQLAnyMenu;
import com.sybase.sqlanywhere.plugin.SQLAnyMenuItem;

import welredex.sa.SAArticle;
import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SAPublication;
import welredex.sa.SATable;
import welredex.sa.plugin.properties.ArticleProperties;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.KeyStroke;
import static welredex.sa.plugin.SAPluginCommandIdConstants.*;

/**
 * Object item for a SQL Anywhere article.
 *
 */
public class ArticleI extends SQLAnyBaseItem implements DBArticle
{
    //////////////////////////////////////////////////////////////////////////////////////
    // CONSTRUCTION
    //////////////////////////////////////////////////////////////////////////////////////

    /**
     * Builds a new article of the given publication from the given article description.
     * An empty table owner defaults to the current user.
    **/
    public static SAArticle buildArticle(final SAPublication pub, final DBArticle article)
    {
        SADatabase asaDB = pub.getDatabase();
        // The new article takes its database from the target publication, not from the
        // description, so a description read from one database can be rebuilt in another.
        SAArticle a = new SAArticle(asaDB, pub);

        a.setTableName( article.getTableName() );

        String tOwner = article.getTableOwner();
        // A null or empty owner falls back to the database's current user, so an article described
        // with owner "" ends up owned by whoever is connected.
        if (tOwner == null || tOwner.isEmpty())
        {
            tOwner = asaDB.getCurrentUser();
        }
        a.setTableOwner(tOwner);

        a.setWhereClause( article.getWhereClause() );

        return a;
    }
    public ArticleI(final PublicationTC pubTC, final SAArticle article)
    {
        // The article's display name becomes the item's tree label; the container and article are
        // also kept in fields for navigation and delegation.
        super(article.getDisplayName(), pubTC, article);
        _publicationTC = pubTC;
        _article = article;
    }

    //////////////////////////////////////////////////////////////////////////////////////
    // GETTER METHODS
    //////////////////////////////////////////////////////////////////////////////////////

    public PublicationTC getPublicationTC()
    {
        return _publicationTC;
    }
    public SAArticle getArticle()
    {
        return _article;
    }

    public Icon getLargeImage()
    {
        return _article.getLargeIcon();
    }

    //////////////////////////////////////////////////////////////////////////////////////
    // CONTROL METHODS
    //////////////////////////////////////////////////////////////////////////////////////

    public void deleteItems(final JFrame frame, final ArrayList items, boolean shouldConfirm)
    {
        boolean shouldDelete = true;
        // Without confirmation the delete proceeds directly; with it, a false answer from the
        // dialog leaves every item untouched.
        if (shouldConfirm)
        {
            shouldDelete = DeleteObjectsDialog.showDialog(frame, items);
        }
        if (shouldDelete)
        {
            try
            {
                ArticleI i;
                // Every element must be an ArticleI. Articles are deleted in list order, and the
                // first SAException ends the loop, so the items after it stay undeleted while the
                // error is reported against the frame.
                for(Object item : items)
                {
                    i = (ArticleI)item;
                    i.getArticle().delete();
                }
            }
            catch (SAException e)
            {
                Support.handleSAException(frame, e);
            }
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////
    // SC'S API METHODS
    //////////////////////////////////////////////////////////////////////////////////////

    public Icon getImage(boolean selected)
    {
        return _article.getIcon();
    }
    public String getSCItemType()
    {
        return _article.getDisplayType();
    }

    public String getDisplayName(int column)
    {
        String s=null;
        // Columns 0 through 5 give display name, table name, table id, table owner, owner id and
        // column list; ids go through String.valueOf, so a table id of 42 shows as "42", and any
        // other column number yields null.
        switch (column)
        {
        case 0:
            s = _article.getDisplayName();
            break;
        case 1:
            s = _article.getTableName();
            break;
        case 2:
            s = String.valueOf( _article.getTableId() );
            break;
        case 3:
            s = _article.getTableOwner();
            break;
        case 4:
            s = String.valueOf( _article.getOwnerId() );
            break;
        case 5:
            s = _article.getDisplayColumnList();
            break;
        }

        return s;
    }

    public SCMenu getContextMenu(boolean isForPlus, Enumeration selected){
        // The menu is built on the first call and cached; later calls return the same instance
        // whatever the arguments, so its entries never vary with the selection.
        if(_contextMenu != null){
            return _contextMenu;
        }

        _contextMenu = new SQLAnyMenu();
        // The ids given to these entries are the ones onCommand switches on, so changing an id
        // here requires changing the matching case there.
        _contextMenu.addItem(
            new SQLAnyMenuItem(GO_TO_TABLE, Support.getString("ARTICLE_CTXT_MENU_GO_TO_TABLE"),
                Support.getString("ARTICLE_CTXT_MHNT_GO_TO_TABLE"),
                KeyStroke.getKeyStroke( KeyEvent.VK_G,
                  Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() ) )
        );
        _contextMenu.addItem(new SQLAnyMenuItem());

        _contextMenu.addItem(
            new SQLAnyMenuItem(101, Support.ICON_CUT, Support.getString("ARTICLE_CTXT_MENU_CUT"),
                Support.getString("MHNT_CUT")) );
        _contextMenu.addItem(
            new SQLAnyMenuItem(102, Support.ICON_COPY, Support.getString("ARTICLE_CTXT_MENU_COPY"),
                Support.getString("MHNT_COPY")) );
        _contextMenu.addItem(
            new SQLAnyMenuItem(106, Support.ICON_DELETE, Support.getString("ARTICLE_CTXT_MENU_DELETE"),
                Support.getString("MHNT_DELETE")) );
        _contextMenu.addItem( new SQLAnyMenuItem() );

        _contextMenu.addItem(
            new SQLAnyMenuItem(107, Support.ICON_PROPERTIES,
                Support.getString("ARTICLE_CTXT_MENU_PROPERTIES"),
                Support.getString("MHNT_PROPERTIES")) );


        return _contextMenu;
    }

    public int getEnabledViewerToolBarButtons(Enumeration selected)
    {
        // The same value is returned for every selection, so the enabled toolbar buttons do not
        // depend on what is selected.
        return 108;
    }

    public SCItem4 getDuplicateItem()
    {
        SCItem4 dup = null;

        // If duplicating fails, the exception is reported and null is returned; on success the
        // copy is wrapped with a null publication container.
        try
        {
            SAArticle a = _article.duplicate();
            dup = new ArticleI(null, a);
        }
        catch (SAException e)
        {
            Support.handleSAException(e);
        }

        return dup;
    }

    //////////////////////////////////////////////////////////////////////////////////////
    // SQLANYBASEITEM'S API METHODS
    //////////////////////////////////////////////////////////////////////////////////////

    public void onCommand(final JFrame frame, int id, Enumeration selected, int iType)
    {
        switch (id)
        {
        case GO_TO_TABLE:
            {
                // Navigation climbs from the publication container through its publication set to
                // the database container, then opens the table entry whose display name is built
                // from the article's table name and owner.
                DatabaseTC dTC = _publicationTC.getPublicationSetTC().getDatabaseTC();
                dTC.goToTreeContainer( Filters.ObjectType.TABLE, SATable.getDisplayName(_article.getTableName(), _article.getTableOwner()) );
            }
            break;

        // Event ID 100 opens the properties as well.
        case 107:
        case 100:
            ArticleProperties.showDialog(frame, _article);
            break;

        case 101:
            // Cut, copy and delete act on the whole selection passed in, not only on this item.
            cutItems(frame, selected);
            break;
        case 102:
            copyItems(frame, selected);
            break;

        case 106:
            deleteItems(frame, selected);
            break;
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////
    // SQLANYOBJECTITEM'S API METHODS
    //////////////////////////////////////////////////////////////////////////////////////

    public void releaseResources()
    {
        // Both references are cleared before the superclass release; any later call that reads
        // _article would then throw a NullPointerException.
        _publicationTC = null;
        _article = null;

        super.releaseResources();
    }

    //////////////////////////////////////////////////////////////////////////////////////
    // DBARTICLE'S API METHODS
    //////////////////////////////////////////////////////////////////////////////////////

    public String getTableName()
    {
        // These DBArticle getters delegate to the wrapped article, so an ArticleI can itself be
        // passed to buildArticle as the description for a new article.
        return _article.getTableName();
    }
    public String getTableOwner()
    {
        return _article.getTableOwner();
    }
    public String getWhereClause()
    {
        return _article.getWhereClause();
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // DATA MEMBERS
    ///////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Publication tree container that contains the article item.
    **/
    protected PublicationTC _publicationTC;

    /**
     * The object this item represents.
    **/
    protected SAArticle  _article;
}
