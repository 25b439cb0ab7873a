package welredex.sa;

/**
 * One property of a server, database or connection: its name, its value and a description (or,
 * for connection properties, the default value).
 */
public class SAProperty {
	public String name;
	public String value;
	public String description;

	public SAProperty(String name, String value, String description) {
		this.name = name;
		this.value = value;
		this.description = description;
	}

	/**
	 * Destroys this SAProperty.
	 */
	public void destroy() {
		// Afterwards every getter returns null, and nothing stops further use of the object.
		name = null;
		value = null;
		description = null;
	}
}
