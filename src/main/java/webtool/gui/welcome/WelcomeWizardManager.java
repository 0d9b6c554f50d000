/*
 * Wraps a wizard class in a ClassDescriptor and casts what its createObject returns to
 * WelcomeWizard. setWelcomeWizardClass must run before getWelcomeWizard, or the field is still
 * null.
 */
package webtool.gui.welcome;

import com.ellelia.file.ClassDescriptor;

public class WelcomeWizardManager {

    private ClassDescriptor welcomeWizardClass;

    public void setWelcomeWizardClass(Class welcomeWizardClass) {
        this.welcomeWizardClass = new ClassDescriptor("", welcomeWizardClass);
    }

    public WelcomeWizard getWelcomeWizard() {
        return (WelcomeWizard) welcomeWizardClass.createObject();
    }
}
