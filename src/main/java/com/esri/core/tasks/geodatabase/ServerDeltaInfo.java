/*
 * Records the path of a server delta file and whether that file exists. The check runs once, in
 * the constructor, so a file created or deleted later does not change isServerDeltaAvailable. The
 * no-argument form means no delta and leaves the name null.
 */
package com.esri.core.tasks.geodatabase;

import java.io.File;

class ServerDeltaInfo
    {
        private String _serverDeltaFilename;
        private boolean _serverDeltaAvailable;

        
        public ServerDeltaInfo()
        {
            _serverDeltaAvailable = false;
        }
        
        public ServerDeltaInfo(String serverDeltaFile)
        {
            _serverDeltaAvailable = false;
            _serverDeltaFilename = serverDeltaFile;

            File file = new File(serverDeltaFile);
            if (file.exists())
            {
                _serverDeltaAvailable = true;
            }
        }
        
        public String getServerDeltaFilename()
        {
            return _serverDeltaFilename;
        }
        
        public boolean isServerDeltaAvailable()
        {
            return _serverDeltaAvailable;
        }
    }
