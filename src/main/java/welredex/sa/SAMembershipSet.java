package welredex.sa;

import com.sybase.sqlanywhere.util.MessageText;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * The set of all memberships in a SQL Anywhere database.
 * The memberships in the set are ordered by group name and then member name.
 */
public class SAMembershipSet extends SAObjectSet<SAMembership>
{
	// /////////////////////////////////////////////////////////////////////////////
	// Class Methods
	// /////////////////////////////////////////////////////////////////////////////

	static public String getQuerySQL(SADatabase database, String groupName, String memberName) {
		// Picks one of four statements from which names are non-null: both null gives every
		// membership, one name filters on that side, both names select a single pair. Legacy
		// databases get the same shapes over SYS.SYSUSERPERMS instead of SYS.SYSUSER.
		String sql;
		if(database.isLegacy()) {
			if(groupName == null && memberName == null) {
				// Only the unfiltered queries carry ORDER BY; the filtered ones return rows in
				// whatever order the server gives.
				sql = SQL_LEGACY_SELECT_ALL_MEMBERSHIPS;
			} else if(groupName != null && memberName == null) {
				// Names pass through prepareString before landing inside the quoted '{0}' and
				// '{1}' placeholders of the statement text.
				sql = MessageText.format(SQL_LEGACY_SELECT_MEMBERSHIPS_FOR_GROUP, new Object[] { database.prepareString(groupName) });
			} else if(groupName == null) { // && memberName != null
				sql = MessageText.format(SQL_LEGACY_SELECT_MEMBERSHIPS_FOR_MEMBER, new Object[] { database.prepareString(memberName) });
			} else { // groupName != null && memberName != null
				sql = MessageText.format(SQL_LEGACY_SELECT_MEMBERSHIP, new Object[] { database.prepareString(groupName), database.prepareString(memberName) });
			}
		} else {
			if(groupName == null && memberName == null) {
				sql = SQL_SELECT_ALL_MEMBERSHIPS;
			} else if(groupName != null && memberName == null) {
				sql = MessageText.format(SQL_SELECT_MEMBERSHIPS_FOR_GROUP, new Object[] { database.prepareString(groupName) });
			} else if(groupName == null) { // && memberName != null
				sql = MessageText.format(SQL_SELECT_MEMBERSHIPS_FOR_MEMBER, new Object[] { database.prepareString(memberName) });
			} else { // groupName != null && memberName != null
				sql = MessageText.format(SQL_SELECT_MEMBERSHIP, new Object[] { database.prepareString(groupName), database.prepareString(memberName) });
			}
		}
		return sql;
	}

	// /////////////////////////////////////////////////////////////////////////////
	// Static Members
	// /////////////////////////////////////////////////////////////////////////////

	protected static final int RSC_GROUP_ID = 1;
	/**
	 * Column positions in the SELECT lists below; reordering the selected columns means changing
	 * these too.
	 */
	protected static final int RSC_GROUP_NAME = 2;
	protected static final int RSC_MEMBER_ID = 3;
	protected static final int RSC_MEMBER_NAME = 4;

	/**
	 * Both user columns come from SYS.SYSUSER joined twice, UG for the group side and UM for the
	 * member side, so one row gives a group id, group name, member id and member name.
	 */
	protected static final String SQL_SELECT =
		"SELECT G.group_id, UG.user_name, G.group_member, UM.user_name" +
			" FROM SYS.SYSGROUP G" +
			" JOIN SYS.SYSUSER UG ON UG.user_id = G.group_id" +
			" JOIN SYS.SYSUSER UM ON UM.user_id = G.group_member";
	protected static final String SQL_SELECT_MEMBERSHIP =
		SQL_SELECT +
			" WHERE UG.user_name = '{0}' AND UM.user_name = '{1}'";
	protected static final String SQL_SELECT_MEMBERSHIPS_FOR_GROUP =
		SQL_SELECT +
			" WHERE UG.user_name = '{0}'";
	protected static final String SQL_SELECT_MEMBERSHIPS_FOR_MEMBER =
		SQL_SELECT +
			" WHERE UM.user_name = '{0}'";
	protected static final String SQL_SELECT_ALL_MEMBERSHIPS =
		SQL_SELECT +
			" ORDER BY UG.user_name, UM.user_name";

	/**
	 * Same column order as SQL_SELECT, so rows from either statement can be read by the same
	 * column positions.
	 */
	protected static final String SQL_LEGACY_SELECT =
			"SELECT G.group_id, UG.user_name, G.group_member, UM.user_name" +
				" FROM SYS.SYSGROUP G" +
				" JOIN SYS.SYSUSERPERMS UG ON UG.user_id = G.group_id" +
				" JOIN SYS.SYSUSERPERMS UM ON UM.user_id = G.group_member";
	protected static final String SQL_LEGACY_SELECT_MEMBERSHIP =
			SQL_LEGACY_SELECT +
				" WHERE UG.user_name = '{0}' AND UM.user_name = '{1}'";
	protected static final String SQL_LEGACY_SELECT_MEMBERSHIPS_FOR_GROUP =
			SQL_LEGACY_SELECT +
				" WHERE UG.user_name = '{0}'";
	protected static final String SQL_LEGACY_SELECT_MEMBERSHIPS_FOR_MEMBER =
			SQL_LEGACY_SELECT +
				" WHERE UM.user_name = '{0}'";
	protected static final String SQL_LEGACY_SELECT_ALL_MEMBERSHIPS =
			SQL_LEGACY_SELECT +
				" ORDER BY UG.user_name, UM.user_name";
	
	// /////////////////////////////////////////////////////////////////////////////
	// Constructors
	// /////////////////////////////////////////////////////////////////////////////

	/**
	 * Constructs an unloaded group member set.
	 * 
	 * @param database The database to which the set belongs.
	 */
	public SAMembershipSet(SADatabase database)
	{
		super(database);
	}

	// /////////////////////////////////////////////////////////////////////////////
	// Methods
	// /////////////////////////////////////////////////////////////////////////////

	/**
	 * Gets the names of the groups to which a user is a member.
	 * 
	 * @param userName A user name.
	 * @return The group names.
	 * @throws SAException if the group names can't be retrieved.
	 */
	public List<String> getGroupsForUser(String userName) throws SAException
	{
		// Loads the set first, so the first call may hit the database; the scan below works on the
		// cached objects only.
		_loadObjects();
		List<String> groupNames;

		groupNames = new ArrayList<String>();
		for(SAMembership membership : _objects) {
			// Exact, case-sensitive match on the member name; a null userName matches nothing.
			if(membership.getMemberName().equals(userName)) {
				groupNames.add(membership.getGroupName());
			}
		}
		return groupNames;
	}

	/**
	 * Gets the names of the members in a group.
	 * 
	 * @param groupName The name of the group for which the members are wanted.
	 * @return The member names.
	 * @throws SAException if the member names can't be retrieved.
	 */
	public List<String> getMembersForGroup(String groupName) throws SAException
	{
		_loadObjects();
		List<String> memberNames;

		memberNames = new ArrayList<String>();
		for(SAMembership membership : _objects) {
			// Exact, case-sensitive match on the group name; a null groupName matches nothing.
			if(membership.getGroupName().equals(groupName)) {
				memberNames.add(membership.getMemberName());
			}
		}
		return memberNames;
	}

	// //// Overrides ///////
	@Override
	public String getQuerySQL() {
		return getQuerySQL(_database, null, null);
	}

	@Override
	public String getQueryExceptionMessage() {
		return SAUtils.getLocalizedString("DATABASE_ERRM_LOAD_MEMBERSHIP_SET_FAILED");
	}

	@Override
	public SAMembership getObjectInstance() {
		return new SAMembership(_database);
	}

	/**
	 * Loads this membership set with <code>SAMembership</code> objects filtered by the specified group and
	 * member.
	 * This method is not thread safe
	 * 
	 * @param groupName - name of the group to filter by. If this value is null, no filtering is applied.
	 * @param memberName - name of the member to filter by. If this value is null, no filtering is applied.
	 * @throws SAException if the retrieval of <code>SAMembership</code> objects from the catalog
	 *             fails or any of the values returned from the catalog fails to validate when
	 *             constructing the <code>SAMembership</code> objects.
	 */
	protected void _addAll(String groupName, String memberName) throws SAException {
		SAMembership membership;
		
		// An unloaded set is left alone; these rows will arrive with the full load instead.
		if(!_isLoaded) return;

		try {
			// A null name leaves that side unfiltered, so both null adds every membership again on
			// top of those already held.
			_query.open(getQuerySQL(_database, groupName, memberName));
			while(_query.next()) {
				membership = new SAMembership(_database);
				membership.load(_query);
				_addObject(membership);
			}
		} catch(SAException e) {
			e.setLocalizedMessage(SAUtils.getLocalizedString("DATABASE_ERRM_LOAD_MEMBERSHIP_SET_FAILED"));
			throw e;
		} finally {
			// Runs on success and failure alike, so the shared query is closed before the set is
			// used again.
			_query.close();
		}
	}

	protected void _remove(String groupName, String memberName) throws SAException {
		if(!_isLoaded) return;
		// Both names are required because this removes one exact group/member pair.
		if(groupName == null || memberName == null) throw new AssertionError("Group name and member name must not be null");
		// Iterates over a copy because _removeAndDestroyObject changes _objects during the loop.
		for(SAMembership membership : new LinkedHashSet<SAMembership>(_objects)) {
			if(membership.getGroupName().equals(groupName) && membership.getMemberName().equals(memberName)) {
				_removeAndDestroyObject(membership);
			}
		}
	}

	protected void _removeAll(String groupName, String memberName) throws SAException {
		if(!_isLoaded) return;
		// At least one name is needed; a non-null side matches on its own, so giving both removes
		// every membership of that group or of that member.
		if(groupName == null && memberName == null) throw new AssertionError("Group name or member name must not be null");
		for(SAMembership membership : new LinkedHashSet<SAMembership>(_objects)) {
			if(groupName != null && membership.getGroupName().equals(groupName) ||
					memberName != null && membership.getMemberName().equals(memberName)) {
				_removeAndDestroyObject(membership);
			}
		}
	}

	protected void _removeAll(List<String> groupNames, List<String> memberNames) throws SAException {
		if(!_isLoaded) return;
		for(SAMembership membership : new LinkedHashSet<SAMembership>(_objects)) {
			// Removes only memberships whose group and member are both listed, i.e. the cross
			// product of the two lists; an empty list on either side removes nothing.
			if(groupNames.contains(membership.getGroupName()) && memberNames.contains(membership.getMemberName())) {
				_removeAndDestroyObject(membership);
			}
		}
	}
}
