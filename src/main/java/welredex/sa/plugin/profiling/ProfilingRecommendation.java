/*
 * Holds one profiling recommendation as plain fields that the recommendation dialog reads. Its
 * type picks the information or warning icon, scriptType picks the script label, and each '~' in
 * description and script is replaced on display.
 */
package welredex.sa.plugin.profiling;

class ProfilingRecommendation {

    static final String INFORMATION = "INFO";
    static final String WARNING = "WARN";

    static final String SQL = "SQL";
    static final String CMDS = "CMDS";
    static final String DETAILS = "DETAILS";

    int index;
    String type;
    String subject;
    String description;
    String script;
    String scriptType;

    ProfilingRecommendation(int index, String type, String subject, String description, String script, String scriptType) {
        this.index = index;
        this.type = type;
        this.subject = subject;
        this.description = description;
        this.script = script;
        this.scriptType = scriptType;
    }

}
