package com.mathworks.matlabserver.connector.api;

import com.mathworks.jmi.OpaqueJavaInterface;
import com.mathworks.mvm.MVM;
import com.mathworks.mvm.context.MvmContext;
import com.mathworks.mvm.eventmgr.prompt.InputRequestEvent;
import com.mathworks.mvm.exec.MatlabEvalRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.tools.ToolProvider;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The connector's API as the host uses it: auto-start on the first prompt, and the connector's
 * classes loaded from the jars it is given.
 */
public class ConnectorApiTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void autoStartRunsOnceOnTheFirstPrompt() throws Exception {
        MVM host = MvmContext.get();
        AtomicInteger prompts = new AtomicInteger();
        host.getEventMgr().addMvmListener(event -> prompts.incrementAndGet(), InputRequestEvent.class);
        Class.forName(AutoStart.class.getName());

        // each eval prompts once; the auto-start eval, queued behind the first eval that its
        // listener sees, prompts once more
        int evals = 0;
        while (prompts.get() == evals && evals < 50) {
            Thread.sleep(100);
            host.getExecutor().submit(new MatlabEvalRequest("x = 1")).get();
            host.getExecutor().submit(() -> { }).get();
            evals++;
        }
        for (int i = 0; i < 3; i++, evals++) {
            host.getExecutor().submit(new MatlabEvalRequest("x = 1")).get();
        }
        host.getExecutor().submit(() -> { }).get();
        assertEquals(evals + 1, prompts.get());
    }

    @Test
    public void classLoaderHelperLoadsTheConnectorClassesFromTheJarsGiven() throws Exception {
        File source = folder.newFile("Probe.java");
        FileUtils.writeStringToFile(source, "package com.mathworks.matlabserver.probe; public class Probe { }");
        File classes = folder.newFolder("classes");
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.getPath(), source.getPath()));
        File jar = folder.newFile("probe.jar");
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            out.putNextEntry(new ZipEntry("com/mathworks/matlabserver/probe/Probe.class"));
            out.write(Files.readAllBytes(new File(classes, "com/mathworks/matlabserver/probe/Probe.class").toPath()));
        }

        ClassLoaderHelper.initialize(new String[]{jar.getPath()});
        assertTrue(ClassLoaderHelper.isInitialized());
        assertEquals("com.mathworks.matlabserver.probe.Probe",
                OpaqueJavaInterface.findClass("com.mathworks.matlabserver.probe.Probe").getName());
    }
}
