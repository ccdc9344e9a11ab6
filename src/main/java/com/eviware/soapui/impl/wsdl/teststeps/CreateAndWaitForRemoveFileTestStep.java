/*
 * Writes property-expanded text into a file under a configured folder, then optionally polls until
 * that file disappears or a timeout passes. The settings live in fields that mirror the step's XML
 * config. loadFromConfig fills them at construction, and each setter rewrites the whole config
 * through updateConfig before firing a property-change notice. run checks the inputs, creates the
 * file and then loops over timeout, cancellation and file existence in that order. The result's
 * status, kept in lastResult by run and markFailed, decides which icon getIcon returns.
 */
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContainer;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionUtils;
import com.eviware.soapui.model.support.TestStepBeanProperty;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.license.LicenseManagerServiceFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

public class CreateAndWaitForRemoveFileTestStep extends WsdlTestStepWithProperties implements PropertyExpansionContainer {
    public static final String ICON_NAME = "/create_remove_step.png";

    public static final String FAILED_ICON = "/create_remove_step_fail.png";
	public static final String PASSED_ICON_NAME = "/create_remove_step_success.png";
    private static final MessageSupport messages = MessageSupport.getMessages(CreateAndWaitForRemoveFileTestStep.class);


	/**
	 * Index 0, "seconds", is the default and is the only value run multiplies by 1000; any other
	 * string is treated as milliseconds.
	 */
	final String[] timePrecisionNames = {"seconds", "milliseconds"};
	/**
	 * The chosen entry is passed straight to String.getBytes, so it must be a charset name Java
	 * accepts; index 0 is the default.
	 */
	final String[] availableEncodings = {"Unicode", "US-ASCII"};


    private final String fileContentProperty = "fileContent";
    private final String fileNameProperty = "fileName";
    private final String folderPathProperty = "FolderPath";
	private final String timeoutProperty = "Timeout";
	private final String waitForFileRemoveProperty = "WaitForFileRemove";
    private final String overwriteExistingProperty = "OverwriteExisting";
	private final String fileEncodingProperty = "FileEncoding";
	private final String precisionProperty = "Precision";

	/**
	 * These keys name the XML config entries, and loadFromConfig reads back by the same keys, so
	 * renaming one drops stored values from existing projects.
	 */
	private final String fileNameKey = "FileName";
	private final String fileContentKey = "FileContent";
	private final String folderPathKey = "FolderPath";
	private final String timeoutKey = "Timeout";
	private final String waitForFileRemoveKey = "WaitForFileRemove";
    private final String overwriteExistingKey = "OverwriteExisting";
	private final String fileEncodingKey = "FileEncoding";
	private final String precisionKey = "Precision";

    private final int maxWaitingTime=1000000;



    private String fileName;
	private int timeout;
    private String folderPath;
	private boolean waitForDeleting;
	private boolean overwrite;
	private String fileContent;
	/**
	 * Holds the most recent run's result so getIcon can pick an icon; it stays null until the
	 * first run.
	 */
	private WsdlTestStepResult lastResult;

	private String fileEncoding = availableEncodings[0];
	private String timePrecision = timePrecisionNames[0];


	public CreateAndWaitForRemoveFileTestStep(WsdlTestCase testCase, TestStepConfig config,
                                     boolean forLoadTest) {
        super(testCase, config, true, forLoadTest);

		if( !forLoadTest )
            setIcon(UISupport.createImageIcon(ICON_NAME));

        // Without a stored config the fields keep their initial values: the strings except
        // encoding and precision are null, the timeout is 0 and both flags are false.
        if( config.getConfig() != null )
            loadFromConfig( config );

        // Only content, file name and folder path are exposed as step properties; the bean name
        // "folderPath" matches getFolderPath and setFolderPath.
        addProperty(new TestStepBeanProperty(fileContentProperty, false, this, fileContentProperty, this));
        addProperty(new TestStepBeanProperty(fileNameProperty, false, this, fileNameProperty, this));
        addProperty(new TestStepBeanProperty(folderPathProperty, false, this, "folderPath", this));
    }

	public TestStepResult run(TestCaseRunner runner, TestCaseRunContext context)
	{
		// Without a valid license this returns before any result, timer or icon is set up.
		if(!LicenseManagerServiceFactory.isValidSoapUIProLicensePresent())
			return createNoLicenseResult();

        WsdlTestStepResult result = new WsdlTestStepResult(this);

        result.startTimer();
        // The status starts as OK with the passed icon, and every failure branch overwrites both
        // through markFailed; lastResult is set before any early return so getIcon reflects this
        // run.
        TestStepResult.TestStepStatus status = TestStepResult.TestStepStatus.OK;
		result.setStatus(status);
		setIcon(UISupport.createCurrentModeIcon(PASSED_ICON_NAME));
        lastResult = result;

		// The file name is expanded against the step itself, while the content below is expanded
		// with the run context.
		String fileNameExpanded = PropertyExpander.expandProperties(this, fileName);

		if(StringUtils.isNullOrEmpty(fileNameExpanded))
		{
			result.addMessage( messages.get("CreateAndWaitForRemoveFileTestStep.FileName.Error"));
			markFailed(result);
			return result;
		}
		// A separator is appended when missing, so "/tmp" and "a.txt" give "/tmp/a.txt"; an empty
		// folder becomes "/" alone and the file lands at the filesystem root.
		String folderPathExpanded = PropertyExpander.expandProperties(this, folderPath);
		if(!folderPathExpanded.endsWith(File.separator))
			folderPathExpanded +=  File.separator;

		String fullFileName = folderPathExpanded+fileNameExpanded;
		try
		{
			File fl = new File(fullFileName);
			// fileExists ignores directories, so a directory with this name passes the check and
			// FileOutputStream throws, which the catch below turns into a failure.
			if(fileExists(fullFileName) && !overwrite)
			{
				result.addMessage( messages.get("CreateAndWaitForRemoveFileTestStep.FileExists.Error"));
                markFailed(result);
				return result;
			}
			if(fileEncoding==null || fileEncoding.length()==0)
			{
				result.addMessage(messages.get("CreateAndWaitForRemoveFileTestStep.FileEncoding.Error"));
				markFailed(result);
				return result;
			}
			// Null or empty content still creates the file, or truncates an existing one, leaving
			// it empty.
			String data = PropertyExpander.getDefaultExpander().expand(context, fileContent);
			FileOutputStream fileOut = new FileOutputStream(fl);
			if(data!=null && data.length()>0)
				fileOut.write(data.getBytes(fileEncoding));
			fileOut.close();

			if(waitForDeleting)
			{
				// Multiplying by 1000L keeps the product in long arithmetic: 5 with "seconds"
				// gives 5000 ms, and 5 with "milliseconds" gives 5.
				long timeoutMillis = timePrecisionNames[0].equals(timePrecision) ? timeout * 1000L : timeout;
				long startTime = System.currentTimeMillis();
				// The loop polls without sleeping, so it keeps a thread busy until one of its
				// three exits is taken.
				while(true)
				{
					long currentTime = System.currentTimeMillis();

					// Elapsed wall-clock milliseconds are compared with the timeout in its time
					// precision; a timeout of 5 seconds ends the wait once 5000 ms have passed.
					// The timeout is checked before the file, so a timeout of 0 or less always
					// fails on the first pass, even if the file is already gone.
					if(currentTime-startTime>=timeoutMillis)
					{
                        markFailed(result);
						result.addMessage(messages.get("CreateAndWaitForRemoveFileTestStep.DeleteFileTimeout.Error"));
						break;
					}
					// Cancellation returns at once with CANCELED status and leaves the icon as it
					// was set at the start of the run.
					if(runner.getStatus()==TestRunner.Status.CANCELED){
						result.addMessage(messages.get("CreateAndWaitForRemoveFileTestStep.InterruptedByUser.Error"));
						result.setStatus(TestStepResult.TestStepStatus.CANCELED);
						return result;
					}
					// Replacing the file with a directory of the same name also counts as removal,
					// because fileExists only reports regular entries.
					if(!fileExists(fullFileName))
						break;
				}
			}
		}catch(Exception e)
		{
			Logging.logError(e);
			result.addMessage(e.getMessage());
            markFailed(result);
		}
        // The timer stops on a normal finish, on a timeout and after a caught exception.
        result.stopTimer();
		return result;
	}

    @Override
    public ImageIcon getIcon() {
        if( lastResult != null ) {
            switch (lastResult.getStatus()) {
                case OK:
                    return UISupport.createCurrentModeIcon( PASSED_ICON_NAME);
                case FAILED:
                    return UISupport.createCurrentModeIcon(FAILED_ICON);
                default:
                    return UISupport.createImageIcon(ICON_NAME);
            }
        } else {
            return UISupport.createImageIcon(ICON_NAME);
        }
    }

    /**
     * Returns true only when the path exists and is not a directory.
     */
    private boolean fileExists(String fullFileName)
	{
		File fl = new File(fullFileName);
		if(fl.exists() && !fl.isDirectory())
			return true;
		return false;
	}

    /**
     * Also stores the result in lastResult, so getIcon shows the failure even when run returns
     * early.
     */
    private void markFailed(WsdlTestStepResult result) {
        result.setStatus(TestStepResult.TestStepStatus.FAILED);
        setIcon(UISupport.createCurrentModeIcon(FAILED_ICON));
        lastResult = result;
    }

    @Override
    public PropertyExpansion[] getPropertyExpansions() {
        List<PropertyExpansion> result = new ArrayList<PropertyExpansion>();
        result.addAll(PropertyExpansionUtils.extractPropertyExpansions(this, this, fileContentProperty));
        result.addAll(PropertyExpansionUtils.extractPropertyExpansions(this, this, fileNameProperty));
        return result.toArray(new PropertyExpansion[result.size()]);
    }

    /**
     * beforeSave is called first so the config is current; the target test case then builds the
     * new step from that config.
     */
    public WsdlTestStep clone(WsdlTestCase targetTestCase, String name) {
        beforeSave();
        return targetTestCase.addTestStep(((TestStepConfig)getConfig()));
    }

    public boolean getOverwrite()
	{
		return overwrite;
	}
	public void setOverwrite(boolean overwrite)
	{
		// Old and new values are sent as strings, matching the other boolean and int setters.
		String oldValue = Boolean.toString(this.overwrite);
		this.overwrite = overwrite;
		updateConfig();
		String newValue = Boolean.toString(this.overwrite);
		notifyPropertyChanged(overwriteExistingProperty, oldValue, newValue);
	}
	/**
	 * Returns the internal array itself, so a caller that changes an entry changes the choices
	 * this step offers.
	 */
	public String[] getTimePrecisionNames()
	{
		return timePrecisionNames;
	}
	public String[] getAvailableEncodings()
	{
		return availableEncodings;
	}
	public String getFileName()
	{
		return fileName;
	}
	public void setFileName(String name)
	{
		String oldValue = this.fileName;
		this.fileName = name;
		updateConfig();
		notifyPropertyChanged(fileNameProperty, oldValue, this.fileName);
	}
	public boolean getWaitForDeleting()
	{
		return waitForDeleting;
	}
	public void setWaitForDeleting(boolean wait)
	{
		boolean oldValue = this.waitForDeleting;
		this.waitForDeleting = wait;
		updateConfig();
		String newValue = Boolean.toString(this.waitForDeleting);
		notifyPropertyChanged(waitForFileRemoveProperty, Boolean.toString(oldValue), newValue);
	}

    public int getMaxWaitingTimePeriod()
    {
        return maxWaitingTime;
    }
    public int getTimeout()
	{
		return timeout;
	}
	/**
	 * The value is stored without a range check and is read in the unit named by timePrecision.
	 */
	public void setTimeout(int timeout)
	{
		int oldValue = this.timeout;
		this.timeout = timeout;
		updateConfig();
		String newValue = Integer.toString(timeout);
		notifyPropertyChanged(this.timeoutProperty, Integer.toString(oldValue), newValue);
	}
	public String getFileContent()
	{
		return fileContent;
	}
	public void setFileContent(String fileContent)
	{
		String oldValue = this.fileContent;
		this.fileContent = fileContent;
		updateConfig();
		notifyPropertyChanged(fileContentProperty, oldValue, this.fileContent);
	}
	public String getFileEncoding()
	{
		return fileEncoding;
	}
	/**
	 * The name is not checked against availableEncodings; run rejects only null or empty names,
	 * and other bad names fail at write time.
	 */
	public void setFileEncoding(String enc)
	{
		String oldValue = fileEncoding;
		fileEncoding = enc;
		updateConfig();
		notifyPropertyChanged(fileEncodingProperty, oldValue, fileEncoding);
	}
    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        String oldValue = this.folderPath;
        this.folderPath = folderPath;
        updateConfig();
        notifyPropertyChanged(folderPathProperty, oldValue, this.folderPath);
    }
	public String getTimePrecision() {
		return timePrecision;
	}

	/**
	 * Any value other than "seconds" makes run treat the timeout as milliseconds.
	 */
	public void setTimePrecision(String timePrecision) {
		String oldValue = this.timePrecision;
		this.timePrecision = timePrecision;
		updateConfig();
		notifyPropertyChanged(precisionProperty, oldValue, this.timePrecision);
	}

	/**
	 * All eight keys are rewritten on every call, so each setter persists the step's full state,
	 * not just the field it changed.
	 */
	private void updateConfig()
	{
		XmlObjectConfigurationBuilder builder = new XmlObjectConfigurationBuilder();
		builder.add(fileNameKey, fileName);
		builder.add(fileContentKey, fileContent);
		builder.add(folderPathKey, folderPath);
		builder.add(timeoutKey, timeout);
		builder.add(waitForFileRemoveKey, waitForDeleting);
        builder.add(overwriteExistingKey, overwrite);
		builder.add(fileEncodingKey, fileEncoding);
		builder.add(precisionKey,timePrecision);

		getConfig().setConfig(builder.finish());
	}

	/**
	 * Missing entries fall back to empty strings, 0, false or the first entries of the option
	 * arrays; the timeout is read as a long and cast to int.
	 */
	private void loadFromConfig( TestStepConfig config )
	{
	    XmlObjectConfigurationReader reader = new XmlObjectConfigurationReader( config.getConfig() );
	    fileName = reader.readString(fileNameKey, "");
	    fileContent = reader.readString(fileContentKey, "");
	    folderPath = reader.readString(folderPathKey, "");
	    timeout = (int)reader.readLong(timeoutKey, 0);
	    waitForDeleting = reader.readBoolean(waitForFileRemoveKey, false);
        overwrite = reader.readBoolean(overwriteExistingKey, false);
		fileEncoding = reader.readString(fileEncodingKey, availableEncodings[0]);
		timePrecision = reader.readString(precisionKey, timePrecisionNames[0]);
	}
}
