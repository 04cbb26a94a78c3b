/*
 * Builds the program's windows from a binary UI image and keeps them in step with the attached
 * controller and with configuration changes. createUI first reads the device list once and starts
 * a 50 ms monitor task. It then decodes the top-level application, registers the engine as a
 * configuration listener, and returns the first window in the application list. The list is filled
 * through addApplication, and updateConfig refreshes every entry in it. readDeviceList and
 * selectPort hold the selected port and its ID strings, which the getters expose. Every
 * constructor overwrites the static engine that getEngine returns.
 */
package mmm.mt7.twui.twuiengine;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Timer;
import java.util.Vector;

import mmm.mt7.twappio.TwAppIOController;
import mmm.mt7.twappio.TwAppIODriver;
import mmm.mt7.twcommon.TwLibrary;
import mmm.mt7.twcommon.TwStatus;
import mmm.mt7.twconfig.TwConfig;
import mmm.mt7.twconfig.TwConfigUpdateEvent;
import mmm.mt7.twconfig.TwConfigUpdateListener;
import mmm.mt7.twconfig.TwConfigUpdateService;
import mmm.mt7.twconfig.TwParamStringValue;


public class TwUIEngine implements TwConfigUpdateListener
{

    protected TwUIFile m_oUIFile;

    /**
     * Assigned by every constructor, so getEngine returns the most recently constructed engine.
     */
    protected static TwUIEngine m_oEngine;

    /**
     * Starts with capacity 16 and grows by 16. Element 0 is the window createUI returns, and it is
     * the owner of later dialogs.
     */
    protected Vector m_oApplications;


    protected TwLibrary m_oLibrary;

    /**
     * Length of the last device list read. A port value of 0 means no controller is selected.
     */
    protected int m_nDeviceCount;
    protected int m_nPort;
    protected String m_strDeviceName;
    protected String m_strInstanceName;
    protected String m_strModuleName;
    protected String m_strPortName;
    protected String m_strBusName;
    protected String m_strFirmwareName;
    protected String m_strFirmwareVersion;

    protected String m_strControllerStatus;

    protected Timer m_oMonitorTimer;


    public TwUIEngine() { initializeObject(null); }


    public TwUIEngine(TwLibrary oLibrary) { initializeObject(oLibrary); }


    public static void main(String[] arrArguments) throws IOException
    {
        new TwUIEngine().createUI(Files.readAllBytes(Paths.get(arrArguments[0])));
    }


    protected void initializeObject(TwLibrary oLibrary)
    {

        m_oEngine = this;


        m_oApplications = new Vector(16, 16);


        m_oLibrary = oLibrary;


        m_nDeviceCount = 0;
        resetData();
        // A daemon timer, so the periodic monitor task does not keep the JVM running after the
        // windows close.
        m_oMonitorTimer = new Timer(true);
    }



    public Window createUI(byte[] arrUIImage) { return createUI(new TwUIFile(arrUIImage)); }



    public Window createUI(TwUIFile oUIFile)
    {

        // The monitor runs before any window is built, so the controller fields are already filled
        // when onStart and the first updateConfig read them.
        initializeDriverMonitor();


        m_oUIFile = oUIFile;


        createApplication(new TwUIOffset(0), m_oUIFile);


        // An empty list means no application registered itself, for example because the first code
        // was neither ' ' nor '"'.
        if (m_oApplications.size() == 0) return null;


        TwConfigUpdateService.addListener(this);


        return (Window)m_oApplications.get(0);
    }


    public static TwUIEngine getEngine() { return m_oEngine; }


    public TwLibrary getLibrary() { return m_oLibrary; }


    public String getControllerModule() { return m_strModuleName; }


    public String getControllerName() { return m_strFirmwareName; }


    public String getControllerPort() { return m_strPortName; }


    public String getControllerBus() { return m_strBusName; }


    public int getControllerCount() { return m_nDeviceCount; }


    public String getControllerID() { return m_strDeviceName; }


    public String getFirmwareVersion() { return m_strFirmwareVersion; }


    public String getControllerStatus() { return m_strControllerStatus; }


    public int getInstanceNumber() { return m_nPort; }


    public String getInstanceName() { return m_strInstanceName; }


    public String getRegionName() { return null; }


    public void enableRootWindow(TwUIFileHandler oHandler)
    {
        getRootWindow(oHandler).setEnabled(true);
    }


    public void disableRootWindow(TwUIFileHandler oHandler)
    {
        getRootWindow(oHandler).setEnabled(false);
    }


    /**
     * Follows getParent links up to the topmost container, so enabling or disabling affects the
     * whole window that holds the handler. The cast assumes the handler is a Container.
     */
    protected Container getRootWindow(TwUIFileHandler oHandler)
    {
        Container oWindow = (Container)oHandler;
        Container oParent = oWindow.getParent();

        while (oParent != null)
        {
            oWindow = oParent;
            oParent = oWindow.getParent();
        }

        return oWindow;
    }


    protected void createApplication(TwUIOffset oParametersOffset, TwUIFile oUIFile)
    {
        TwUIFileHandler oApplication = null;

        switch (oUIFile.getCode(oParametersOffset))
        {
        case ' ':
            // The last argument is true only for the first application created.
            oApplication = new TwUIFramedApplication(oParametersOffset,
                                                     oUIFile, m_oApplications.size() == 0); break;
        case '"':
            // The dialog is owned by the first application when that is a Frame or a Dialog, and
            // has no owner when it is the first.
            Object oOwner = m_oApplications.isEmpty() ? null : m_oApplications.get(0);
            if (oOwner instanceof Frame)
                oApplication = new TwUIDialogApplication((Frame)oOwner,
                                                         oParametersOffset, oUIFile);
            else
                if (oOwner instanceof Dialog)
                    oApplication = new TwUIDialogApplication((Dialog)oOwner,
                                                             oParametersOffset, oUIFile);
                else
                    oApplication = new TwUIDialogApplication(oParametersOffset, oUIFile);
            break;
        default: return;
        }

        if (oApplication != null)
        {
            // onStart runs before the framed window is refreshed, packed and shown, so values set
            // there appear in the first layout. Dialogs are not shown here.
            oApplication.getCommon().processAction("onStart");

            if (oApplication instanceof TwUIFramedApplication)
            {
                // Refreshes every registered application, not only this one.
                updateConfig(null);
                ((Window)oApplication).pack();
                ((TwUIFramedApplication)oApplication).adjustWindowSize();
                ((TwUIFramedApplication)oApplication).setVisible(true);
            }
        }
    }


    protected void addApplication(TwUIFileHandler oApplication)
    {
        m_oApplications.add(oApplication);
    }


    protected void removeApplication(TwUIFileHandler oApplication)
    {
        m_oApplications.remove(oApplication);
    }


    protected void initializeDriverMonitor()
    {

        // Clearing the count and the port makes the next device read count as a change and pick a
        // port again.
        m_nDeviceCount = 0;
        resetData();


        TwAppIODriver oDriver;
    	// Any TwStatus from opening or reading leaves no port selected; the monitor is still
    	// scheduled afterwards.
    	try
        {
            oDriver = new TwAppIODriver(1);

            readDeviceList(oDriver);

            oDriver.close();
        }
        catch (TwStatus oErrorStatus) {}


        // First run after 50 ms, then every 50 ms.
        m_oMonitorTimer.schedule(new TwUIDriverMonitor(), 50, 50);
    }


    /**
     * Keeps the current port while it is still listed; otherwise picks the first nonzero entry.
     * Example: a list {0, 5, 7} with no port selects 5. A later list {7} drops 5 and selects 7. A
     * list {0} drops the port and clears the data. The windows are refreshed only when the count
     * or the port changed.
     */
    public void readDeviceList(TwAppIODriver oDriver)
    {
        if (oDriver != null)
        {
            try
            {
                int arrDevices[] = oDriver.getDevices();
                boolean bUpdate = false;

                if (arrDevices == null)
                {
                    if (m_nDeviceCount != 0)
                    {
                        bUpdate = true;
                        m_nDeviceCount = 0;
                    }
                }
                else
                {
                    if (m_nDeviceCount != arrDevices.length)
                    {
                        bUpdate = true;
                        m_nDeviceCount = arrDevices.length;
                    }
                }

                boolean bClear = false;
                int nDeviceIndex = 0;

                // When the list is null, the count is 0, so the search ends at index 0 and the
                // port is dropped without indexing the array.
                if (m_nPort != 0)
                {
                    for (nDeviceIndex = 0; nDeviceIndex < m_nDeviceCount; nDeviceIndex++)
                        if (arrDevices[nDeviceIndex] == m_nPort)
                            break;

                    if (nDeviceIndex == m_nDeviceCount)
                    {
                        m_nPort = 0;
                        bUpdate = true;
                        bClear = true;
                    }
                }

                if ((m_nPort == 0) && (m_nDeviceCount > 0))
                {
                    for (nDeviceIndex = 0; nDeviceIndex < m_nDeviceCount; nDeviceIndex++)
                    {
                        if (arrDevices[nDeviceIndex] != 0)
                        {
                            bClear = false;
                            bUpdate = true;
                            selectPort(arrDevices[nDeviceIndex]);
                            break;
                        }
                    }
                }

                // Still true only when the old port vanished and no nonzero replacement was found.
                if (bClear) resetData();

                if (bUpdate) updateConfig(null);
            }
            catch (TwStatus oErrorStatus)
            {
                // getDevices failed before the count was touched, so the device count keeps its
                // previous value while the port data is cleared.
                resetData();
                updateConfig(null);
            }
        }
        else
        {
            resetData();
            updateConfig(null);
        }
    }


    /**
     * Clears the previous controller's strings first, so no field from the old port survives a
     * failed read. The port number is kept even if the controller cannot be opened.
     */
    protected void selectPort(int nNewPort)
    {
        resetData();

        if (nNewPort != 0)
        {
            m_nPort = nNewPort;

            TwAppIOController oController = null;

            try
            {
                oController = new TwAppIOController(nNewPort, 3);

                String arrIDs[] = oController.getDeviceIDs();

                if (arrIDs != null)
                {
                    // Expected order: the device ID, then the module. Port IDs give the port, then
                    // the bus. Firmware info gives the name, the version, then the status.
                    m_strDeviceName = arrIDs[0];
                    m_strModuleName = arrIDs[1];
                    // A failed lookup leaves the instance name null, which later parameter reads
                    // and writes pass on as the instance.
                    try { m_strInstanceName = TwConfig.getInstanceFromID(m_strDeviceName); }
                    catch (TwStatus oErrorStatus) { m_strInstanceName = null; }
                }

                arrIDs = oController.getPortIDs();

                if (arrIDs != null)
                {
                    m_strPortName = arrIDs[0];
                    m_strBusName = arrIDs[1];
                }

                arrIDs = oController.getFirmwareInfo();

                if (arrIDs != null)
                {
                    m_strFirmwareName = arrIDs[0];
                    m_strFirmwareVersion = arrIDs[1];
                    m_strControllerStatus = arrIDs[2];
                }
            }
            catch (TwStatus oErrorStatus) {}

            // Closed after both successful and failed reads, whenever it was opened.
            if (oController != null)
            {
                try { oController.close(); } catch (TwStatus oErrorStatus) {}
            }
        }
    }


    /**
     * Leaves m_nDeviceCount unchanged; only the port and its strings are cleared.
     */
    protected void resetData()
    {
        m_nPort = 0;
        m_strDeviceName = m_strModuleName = m_strPortName = m_strBusName = null;
        m_strInstanceName = m_strFirmwareName = m_strFirmwareVersion = null;
        m_strControllerStatus = null;
    }


    /**
     * Stores the new ID in the field before writing it, so the field changes even when the
     * transaction fails. The value is written as parameter 31 of the current instance.
     */
    public boolean selectControllerID(String strNewDeviceName)
    {
        m_strDeviceName = strNewDeviceName;

        try
        {
            int nHandle = TwConfig.startSystemTransaction();

            try
            {
                TwParamStringValue oIDValue = new TwParamStringValue(strNewDeviceName);

                TwConfig.writeTransactionParam(nHandle, 31,
                                               m_strInstanceName, null, oIDValue);

                TwConfig.commitTransactionToSystem(nHandle);
            }
            finally { TwConfig.terminateTransaction(nHandle); }

            // Reached only after a successful commit.
            return true;
        }
        catch (TwStatus oErrorStatus) {}

        return false;
    }


    /**
     * Synchronized because configuration events, the device monitor and expressions can all call
     * it. Only applications whose values changed get their disabled states refreshed and are
     * repacked. Null entries are skipped.
     */
    public synchronized void updateConfig(TwConfigUpdateEvent oEvent)
    {
        TwUIFileHandler oApplication;

        for (int nApp = 0 ; nApp < m_oApplications.size(); nApp++)
        {
            oApplication = (TwUIFileHandler)m_oApplications.get(nApp);

            if (oApplication == null) continue;

            if (oApplication.getCommon().updateValues())
            {
                oApplication.getCommon().updateDisabled();

                ((Window)oApplication).pack();

                // Only framed windows readjust their size after packing.
                if (oApplication instanceof TwUIFramedApplication)
                    ((TwUIFramedApplication)oApplication).adjustWindowSize();
            }
        }
    }
}
