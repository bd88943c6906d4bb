/*
 * Reads the capabilities file path from a class's ClassAttributes annotation.
 */
package core.annotations;

public class AttributesConfig {

    public String getCapabilitiesFile(ClassAttributes classAttributes) {
        return classAttributes.capabilitiesFile();
    }
}
