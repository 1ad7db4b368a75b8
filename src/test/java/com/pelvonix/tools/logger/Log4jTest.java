/*
 * Checks that Log4j picks up conf/log4j.properties under the folder named by the WORKDIR system
 * property. The file sends INFO and above to a FileAppender whose pattern writes the level and
 * then the message on each line.
 */
package com.pelvonix.tools.logger;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class Log4jTest {

    @Rule
    public TemporaryFolder workdir = new TemporaryFolder();

    @Test
    public void writesThroughPropertiesFoundInWorkdir() throws Exception {
        File log = new File(workdir.getRoot(), "out.log");
        workdir.newFolder("conf");
        Files.write(workdir.getRoot().toPath().resolve("conf/log4j.properties"), Arrays.asList(
                "log4j.rootLogger=INFO, file",
                "log4j.appender.file=org.apache.log4j.FileAppender",
                "log4j.appender.file.File=" + log.getAbsolutePath(),
                "log4j.appender.file.layout=org.apache.log4j.PatternLayout",
                "log4j.appender.file.layout.ConversionPattern=%p %m%n"), StandardCharsets.UTF_8);
        // Set before the Log4j instance is built, since the test expects output in this folder's
        // log file.
        System.setProperty("WORKDIR", workdir.getRoot().getAbsolutePath());

        Log4j logger = new Log4j(Log4jTest.class);
        logger.d("hidden");
        logger.i("%d items", 3);
        logger.w("careful");

        List<String> lines = Files.readAllLines(log.toPath(), StandardCharsets.UTF_8);
        // Only two lines, so the d call wrote nothing at INFO, and i's format string was filled in
        // as "3 items".
        assertEquals(Arrays.asList("INFO 3 items", "WARN careful"), lines);
    }
}
