package welredex.sa;

  /**
   * Class representing an option in a database.
   */
  public class SADatabaseOption {

    

    /**
     * All the valid database option categories.
     */
    public enum Category {
      DATABASE,
      REPLICATION,
      USER,
      UNKNOWN
    }


    

    /**
     * Constructor.
     */
    public SADatabaseOption ()
    {
      // default
    }



    /**
     * Constructor.
     * The remaining properties are taken from the predefined option of the same name.
     *
     * @param       name  the option name
     * @param       value  the option value
     */
    public SADatabaseOption ( String name,
        String value )
    {
      _name = name;
      _value = value;
      // The default, the public and DBA flags and the category all come from the predefined option
      // of this name, not from arguments.
      _setPropertiesFromName( name );
    }



    /**
     * Constructor.
     *
     * @param       name  the option name
     * @param       value  the option value
     * @param       defaultValue  the option default value
     * @param       isPublicOption  whether the option is public only
     * @param       isDBAOption  whether the option is DBA only
     * @param       category  the option category
     */
    public SADatabaseOption ( String name,
        String value,
        String defaultValue,
        boolean isPublicOption,
        boolean isDBAOption,
        Category category )
    {
      _name = name;
      _value = value;
      _defaultValue = defaultValue;
      _isPublicOnly = isPublicOption;
      _isDbaOnly = isDBAOption;
      _category = category;
    }



    /**
     * @return the option name
     */
    public String getName()
    {
      return _name;
    }



    /**
     * @param name the option name
     */
    public void setName ( String name )
    {
      _name = name;
      // Renaming resets the default, flags and category to match the new name, discarding any set
      // by the full constructor.
      _setPropertiesFromName( name );
    }



    /**
     * @return the option value
     */
    public String getValue()
    {
      return _value;
    }



    /**
     * @param value the option value
     */
    public void setValue ( String value )
    {
      _value = value;
    }



    /**
     * @return the option default
     */
    public String getDefaultValue()
    {
      return _defaultValue;
    }



    /**
     * @return whether the option is public only
     */
    public boolean isPublicOnly()
    {
      return _isPublicOnly;
    }



    /**
     * @return whether the option is DBA only
     */
    public boolean isDbaOnly()
    {
      return _isDbaOnly;
    }



    /**
     * @return the option category
     */
    public Category getCategory()
    {
      return _category;
    }



    // ##############################################################################################
  


    protected void _setPropertiesFromName ( String name )
    {
      // A name with no predefined entry becomes a USER option with no default and both flags
      // false.
      SAPredefinedOption predefinedDatabaseOption = SAPredefinedOption.getOption( name );
      if ( predefinedDatabaseOption != null ) {
        _defaultValue = predefinedDatabaseOption.defaultValue;
        _isPublicOnly = predefinedDatabaseOption.isPublicOnly;
        _isDbaOnly = predefinedDatabaseOption.isDBAOnly;
        _category = predefinedDatabaseOption.category;
      } else {
        // The reset is explicit so that a rename never leaves properties behind from the old name.
        _defaultValue = null;
        _isPublicOnly = false;
        _isDbaOnly = false;
        _category = Category.USER;
      }
    }



    // ##############################################################################################



    protected String _name;
    protected String _value;
    protected String _defaultValue;
    protected boolean _isPublicOnly;
    protected boolean _isDbaOnly;
    protected Category _category;
  
}
