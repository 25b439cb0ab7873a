/*
 * Keeps a static registry of known database options, each with its default value, scope flags and
 * category, filled at class load from SAGeneratedOptions and keyed by lowercased name.
 */
package welredex.sa;

import java.util.HashMap;
import java.util.Map;

// Class to hold information about a SQL Anywhere database option
public class SAPredefinedOption
{  
  protected static final Map<String, SAPredefinedOption> OPTIONS;
  
  public static SAPredefinedOption getOption(String name)
  {
    // Lookup ignores case because both stored and requested names are lowercased; an unknown name
    // returns null, and a null name throws NullPointerException.
    return OPTIONS.get(name.toLowerCase());
  }
  
  public SAPredefinedOption(String name, String defaultValue, boolean isPublicOnly, boolean isDBAOnly,
                     SADatabaseOption.Category category)
  {
    this.name = name;
    this.defaultValue = defaultValue;
    this.isPublicOnly = isPublicOnly;
    this.isDBAOnly = isDBAOnly;
    this.category = category;
  }
  
  public String name;
  public String defaultValue;
  public boolean isPublicOnly;
  public boolean isDBAOnly;
  public SADatabaseOption.Category category;
  
  static {
    OPTIONS = new HashMap<String, SAPredefinedOption>();
    
    for (SAPredefinedOption option : SAGeneratedOptions.getGeneratedOptions()) {
      OPTIONS.put(option.name.toLowerCase(), option);
    }
  }  
}
