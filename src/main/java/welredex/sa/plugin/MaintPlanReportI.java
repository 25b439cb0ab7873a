/*
 * Wraps one maintenance plan report as a row under a MaintPlanTC, supplying its icons, its type
 * and the text and sort values for five columns: name, start, finish, duration and success. Its
 * context menu holds copy, delete and properties entries, and onCommand sends those ids to
 * copyItems, deleteItems and the properties dialog. Deletion can ask for confirmation, then
 * deletes the selected reports one by one.
 */
package welredex.sa.plugin;

import com.sybase.central.SCItem4;
import com.sybase.central.SCMenu;
import com.sybase.sqlanywhere.plugin.DeleteObjectsDialog;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseItem;
import com.sybase.sqlanywhere.plugin.SQLAnyMenu;
import com.sybase.sqlanywhere.plugin.SQLAnyMenuItem;
import com.sybase.sqlanywhere.util.SQLAnyUtils;

import welredex.sa.SAException;
import welredex.sa.SAMaintPlanReport;
import welredex.sa.plugin.properties.MaintPlanReportProperties;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.JFrame;

public class MaintPlanReportI extends SQLAnyBaseItem
{

    public MaintPlanReportI(MaintPlanTC maintplantc, SAMaintPlanReport samaintplanreport)
    {
        super(samaintplanreport.getDisplayName(), maintplantc, samaintplanreport);
        _maintPlanTC = maintplantc;
        _report = samaintplanreport;
    }

    public MaintPlanTC getMaintPlanTC()
    {
        return _maintPlanTC;
    }

    public SAMaintPlanReport getMaintPlanReport()
    {
        return _report;
    }

    public Icon getLargeImage()
    {
        return _report.getLargeIcon();
    }

    /**
     * Returns raw values rather than the formatted text from getDisplayName, so start and finish
     * sort in time order instead of string order. Column 0 and any other index give null.
     */
    public Comparable getComparable(int header)
    {
        switch(header)
        {
        case 1:
            return _report.getStartTime();

        case 2:
            return _report.getFinishTime();

        case 3:
            return _report.getDuration();

        case 4:
            return _report.wasSuccessful();
        }
        return null;
    }

    /**
     * If confirm is true and the dialog returns false, nothing is deleted.
     */
    public void deleteItems(JFrame frame, ArrayList items, boolean confirm)
    {
        if(confirm && !DeleteObjectsDialog.showDialog(frame, items))
            return;
        try
        {
            // The delete call sits in the loop's update clause, so the body is empty. An
            // SAException ends the loop: reports already deleted stay deleted and the rest are not
            // attempted.
            for(Iterator i = items.iterator(); i.hasNext(); ((MaintPlanReportI)i.next()).getMaintPlanReport().delete());
        }
        catch(SAException ex)
        {
            Support.handleSAException(frame, ex);
        }
    }

    public Icon getImage(boolean opened)
    {
        return _report.getIcon();
    }

    public String getSCItemType()
    {
        return _report.getDisplayType();
    }

    /**
     * Tabs 1 and 2 are formatted timestamps, 3 the report's own duration text and 4 a yes or no
     * string; any other tab gives null.
     */
    public String getDisplayName(int tabIndex)
    {
        switch(tabIndex)
        {
        case 0:
            return _report.getDisplayName();

        case 1:
            return SQLAnyUtils.getDisplayTimestamp(_report.getStartTime(), false);

        case 2:
            return SQLAnyUtils.getDisplayTimestamp(_report.getFinishTime(), false);

        case 3:
            return _report.getDisplayDuration();

        case 4:
            return Support.getYesNoString(_report.wasSuccessful());
        }
        return null;
    }

    /**
     * Built on first use and cached. Ids 102, 106 and 107 are the copy, delete and properties
     * cases in onCommand.
     */
    public SCMenu getContextMenu(boolean selected, Enumeration items)
    {
        if(_contextMenu != null)
            return _contextMenu;
        _contextMenu = new SQLAnyMenu();
        _contextMenu.addItem(new SQLAnyMenuItem(102, Support.ICON_COPY, Support.getString("MAINTPLANREP_CTXT_MENU_COPY"), Support.getString("MHNT_COPY")));
        _contextMenu.addItem(new SQLAnyMenuItem(106, Support.ICON_DELETE, Support.getString("MAINTPLANREP_CTXT_MENU_DELETE"), Support.getString("MHNT_DELETE")));
        _contextMenu.addItem(new SQLAnyMenuItem());
        _contextMenu.addItem(new SQLAnyMenuItem(107, Support.ICON_PROPERTIES, Support.getString("MAINTPLANREP_CTXT_MENU_PROPERTIES"), Support.getString("MHNT_PROPERTIES")));
        return _contextMenu;
    }

    /**
     * A fixed mask, whatever items are selected.
     */
    public int getEnabledViewerToolBarButtons(Enumeration items)
    {
        return 104;
    }

    /**
     * Returns the item itself, so a duplicate request gets this same instance.
     */
    public SCItem4 getDuplicateItem()
    {
        return this;
    }

    /**
     * Ids 100 and 107 both open the properties dialog; any unlisted id is ignored.
     */
    public void onCommand(JFrame frame, int cmd, Enumeration items, int checkboxState)
    {
        switch(cmd)
        {
        default:
            break;

        case 100:
        case 107:
            MaintPlanReportProperties.showDialog(frame, _report);
            break;

        case 102:
            copyItems(frame, items);
            break;

        case 106:
            deleteItems(frame, items);
            break;
        }
    }

    /**
     * Clears both references before the base class releases its resources.
     */
    public void releaseResources()
    {
        _maintPlanTC = null;
        _report = null;
        super.releaseResources();
    }

    protected MaintPlanTC _maintPlanTC;
    protected SAMaintPlanReport _report;
}
