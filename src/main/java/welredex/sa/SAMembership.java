package welredex.sa;

import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyUtils;

import javax.swing.Icon;

/**
 * SAMembership represents a single member of a group.
 */
public class SAMembership extends SAObject<SAMembership> {

    protected long _groupId;
    protected String _groupName;
    protected long _memberId;
    protected String _memberName;

    /**
     * Joins the names with a colon, for example "G" and "M" give "G:M". Null names appear as the
     * text "null".
     */
    static public String getDisplayName(String groupName, String memberName) {
        return groupName + ':' + memberName;
    }

    /**
     * Creates a new SAMembership object for the specified database.
     * 
     * @param database
     *            the database with which this membership is associated
     */
    public SAMembership(SADatabase database) {
        super(database);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void destroy() {
        if (_isDestroyed)
            return;

        _groupName = null;
        _memberName = null;

        super.destroy();
    }

    /**
     * Returns the group's ID.
     * 
     * @return the group's ID
     */
    public long getGroupId() {
        // The ids come only from load(SAQuery), so a membership that has not been loaded has no
        // valid id.
        if (!_isLoaded)
            throw new UnsupportedOperationException("Can't obtain a new membership's group id");

        return _groupId;
    }

    /**
     * Returns the group's name.
     * 
     * @return the group's name
     */
    public String getGroupName() {
        return _groupName;
    }

    /**
     * Sets the group's name.
     * 
     * @param groupName
     *            the new group name
     */
    public void setGroupName(String groupName) {
        // Group and member names identify the membership, so they can be set only before it is
        // loaded and created.
        if (_isLoaded)
            throw new UnsupportedOperationException("Can't modify an existing membership's group name");

        _groupName = groupName;
    }

    /**
     * Returns the member's ID.
     * 
     * @return the member's ID
     */
    public long getMemberId() {
        if (!_isLoaded)
            throw new UnsupportedOperationException("Can't obtain a new membership's member id");

        return _memberId;
    }

    /**
     * Returns the member's name.
     * 
     * @return the member's name
     */
    public String getMemberName() {
        return _memberName;
    }

    /**
     * Sets the member's name.
     * 
     * @param memberName
     *            the new member name
     */
    public void setMemberName(String memberName) {
        if (_isLoaded)
            throw new UnsupportedOperationException("Can't modify an existing membership's member name");

        _memberName = memberName;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void load(boolean reload) throws SAException {
        // Record the state before unloading. Afterwards it decides whether the set is told the
        // object was added, changed or removed.
        boolean hadBeenLoaded = _isLoaded;
        SAQuery query = _database.createQuery();
        SAMembershipSet set = _database.getMembershipSet();

        if (reload && hadBeenLoaded)
            unload();

        try {
            // The lookup uses the names, not the ids, which is why the names must be set before
            // create.
            query.open(SAMembershipSet.getQuerySQL(_database, _groupName,
                    _memberName));

            if (query.next())
                load(query);
        } catch (SAException e) {
            e.setLocalizedMessage(MessageText.format(
                    SAUtils.getLocalizedString("MEMBERSHIP_ERRM_LOAD_FAILED"),
                            new Object[] { getDisplayName() }));
            throw e;
        } finally {
            query.close();
        }

        // _isLoaded is true only if the query returned a row. No row means the membership no
        // longer exists, so a membership that was loaded is removed from the set and an error is
        // raised.
        if (_isLoaded) {
            if (hadBeenLoaded)
                set.objectChanged(this);
            else
                set.objectAdded(this);
        } else {
            if (hadBeenLoaded)
                set.objectRemoved(this);

            throw new SAException(MessageText.format(
                    SAUtils.getLocalizedString("MEMBERSHIP_ERRM_WAS_DELETED"),
                    new Object[] { getDisplayName() }));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void load(SAQuery query) throws SAException {
        // Columns: group id, group name, member id, member name
        _groupId = query.getLong(1);
        _groupName = query.getString(2);
        _memberId = query.getLong(3);
        _memberName = query.getString(4);
        // Set only after every column has been read, so a failed read leaves the object marked as
        // not loaded.
        _isLoaded = true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void unload() throws SAException {
        _isLoaded = false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void create() throws SAException {
        _executeGrantMembership();
        // Reloading after the grant reads the new ids and adds this object to the membership set.
        load(false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean modify() throws SAException {
        throw new UnsupportedOperationException("Can't modify a membership");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void revert() {
        throw new UnsupportedOperationException("Can't modify a membership");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void delete() throws SAException {
        _executeRevokeMembership();
        // The set is told before unload and destroy, so listeners still see the names and ids.
        _database.getMembershipSet().objectRemoved(this);
        unload();
        destroy();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public SAMembership duplicate() throws SAException {
        throw new UnsupportedOperationException("Can't duplicate a membership");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Icon getIcon(boolean expanded) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getDisplayName() {
        return getDisplayName(_groupName, _memberName);
    }

    /**
     * Returns the localized type name of a membership.
     * 
     * @return the localized type name
     */
    public String getDisplayType() {
        return SAUtils.getLocalizedString("MEMBERSHIP_TYPE_MEMBERSHIP");
    }

    /**
     * Returns this object's key (its internal identification).
     * 
     * @return this object's key (its internal identification)
     */
    @Override
    public Object getKey() {
        // The key is built from the ids, for example group 5 and member 12 give "5:12". It is
        // therefore meaningful only after a load.
        return String.valueOf(_groupId) + ':' + String.valueOf(_memberId);
    }

    public String getScript() throws SAException {
        // Before loading, the cached _script is returned unchanged.
        if (!_isLoaded)
            return _script;

        _script = SQLAnyUtils.buildScript(new String[] { _getGrantMembershipStatement() });
        return _script;
    }

    /**
     * Grants membership in the group to this member.
     * 
     * @see #load(boolean reload)
     * @see #_getGrantMembershipStatement()
     */
    protected void _executeGrantMembership() throws SAException {
        try {
            _database.execute(_getGrantMembershipStatement());
        } catch (SAException e) {
            e.setLocalizedMessage(MessageText.format(
                    SAUtils.getLocalizedString("MEMBERSHIP_ERRM_CREATE_FAILED"),
                    new Object[] { _memberName, _groupName }));
            throw e;
        }
    }

    /**
     * Returns a string which can be executed to grant membership in the group
     * to this member.
     * 
     * @see #_executeGrantMembership()
     * @see #getScript()
     */
    protected String _getGrantMembershipStatement() throws SAException {
        StringBuilder script = new StringBuilder(128);

        script.append("GRANT MEMBERSHIP IN GROUP ");
        // Both names are quoted, so special characters and reserved words stay a single
        // identifier.
        script.append(_database.quoteIdentifier(_groupName));
        script.append(" TO ");
        script.append(_database.quoteIdentifier(_memberName));

        return script.toString();
    }

    /**
     * Revokes the group from this member.
     */
    protected void _executeRevokeMembership() throws SAException {
        StringBuilder script = new StringBuilder(128);

        script.append("REVOKE MEMBERSHIP IN GROUP ");
        script.append(_database.quoteIdentifier(_groupName));
        script.append(" FROM ");
        script.append(_database.quoteIdentifier(_memberName));

        // On failure, the exception message is replaced with a localized one that names the member
        // and the group, and the exception is thrown again.
        try {
            _database.execute(script.toString());
        } catch (SAException e) {
            e.setLocalizedMessage(MessageText.format(
                    SAUtils.getLocalizedString("MEMBERSHIP_ERRM_DELETE_FAILED"),
                    new Object[] { _memberName, _groupName }));
            throw e;
        }
    }
}
