package com.welvitro.servicev.utils;

import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;

import java.util.Collection;

/**
 * Asks for the name of a virt's Data Source until it is free among the virt's Data Sources.
 */
public class VirtDataSourceUtils {
    private static final String NAME_QUESTION = "Specify a unique name for the Data Source";

    private VirtDataSourceUtils() {
    }

    /**
     * Returns a new name, or null when the prompt is cancelled or left empty.
     */
    public static String askForDataSourceName(Collection<String> takenNames) {
        // Proposes the next number: three taken names give "DataSource 4". If that name is taken
        // too, the prompt starts empty.
        String proposal = "DataSource " + (takenNames.size() + 1);
        return ask("Add Data Source", null, takenNames.contains(proposal) ? "" : proposal, takenNames);
    }

    /**
     * Returns the new name for the Data Source named currentName, or null when the prompt is
     * cancelled, left empty or answered with the current name.
     */
    public static String askForDataSourceName(String currentName, Collection<String> takenNames) {
        // The current name is both the proposal and exempt from the taken check, so confirming it
        // unchanged ends the loop.
        return ask("Rename Data Source", currentName, currentName, takenNames);
    }

    private static String ask(String title, String currentName, String proposal, Collection<String> takenNames) {
        String name = UISupport.prompt(NAME_QUESTION, title, proposal);
        // Asks again until the name is empty, unchanged or free. The rejected name is offered
        // again for editing.
        while (StringUtils.hasContent(name) && !name.equals(currentName) && takenNames.contains(name)) {
            UISupport.showErrorMessage("A Data Source named \"" + name + "\" already exists");
            name = UISupport.prompt(NAME_QUESTION, title, name);
        }
        return !StringUtils.hasContent(name) || name.equals(currentName) ? null : name;
    }
}
