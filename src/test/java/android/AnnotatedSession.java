/*
 * OpenSession's test, with settings taken from the annotated file instead of suite parameters.
 */
package android;

import core.annotations.ClassAttributes;

@ClassAttributes(capabilitiesFile = "src/test/resources/emulator.properties")
public class AnnotatedSession extends OpenSession {
}
