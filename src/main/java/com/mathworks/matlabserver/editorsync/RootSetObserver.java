package com.mathworks.matlabserver.editorsync;

import com.mathworks.peermodel.events.Event;
import com.mathworks.peermodel.events.Observer;

/**
 * Observer that listens for the root being set and attaches the root listener.
 *
 */
   class RootSetObserver implements Observer {
        final EditorDataClient service;

        RootSetObserver(EditorDataClient dataClient){
            service = dataClient;
        }
        
        /**
         * Ignores the event contents; every rootSet event retries attaching the root listener.
         */
        public void handle(Event event) {
            service.attachRootListener();
        }
    }
