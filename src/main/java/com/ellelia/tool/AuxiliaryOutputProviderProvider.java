package com.ellelia.tool;

/**
 * A tool with auxiliary outputs, such as those of the attachments of its messages.
 */
public interface AuxiliaryOutputProviderProvider
{
	AuxiliaryOutputProvider getAuxiliaryOutputProvider();

	void setAuxiliaryOutputProvider(AuxiliaryOutputProvider provider);
}
