// Stand-in for the host desktop tool's request to show its start-up tutorial.
package com.eviware.soapui.support.onboarding;

public class ShowStartupTutorialMessage {
}
