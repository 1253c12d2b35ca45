/*
 * Checks that encrypting the same list twice with one passphrase gives two different files that
 * both read back equal to it, and that reading fails once a single bit is flipped.
 */
package com.obmemex.java.serialization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SerializerTest {
    @Rule
    public final TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void encryptedFilesOfTheSameObjectDifferAndReadBack() throws Exception {
        ArrayList<String> list = new ArrayList<>(Arrays.asList("one", "two", "three"));
        File a = tmp.newFile("a.ser");
        File b = tmp.newFile("b.ser");
        Serializer.serializeToFile(a, list, "pass phrase");
        Serializer.serializeToFile(b, list, "pass phrase");

        // Equal inputs must not produce equal bytes.
        assertFalse(Arrays.equals(Files.readAllBytes(a.toPath()), Files.readAllBytes(b.toPath())));
        assertEquals(list, Serializer.deserializeFile(a, ArrayList.class, "pass phrase"));
        assertEquals(list, Serializer.deserializeFile(b, ArrayList.class, "pass phrase"));

        byte[] bytes = Files.readAllBytes(a.toPath());
        // Flips the lowest bit of the middle byte; any exception on reading passes the test.
        bytes[bytes.length / 2] ^= 1;
        Files.write(a.toPath(), bytes);
        assertThrows(Exception.class, () -> Serializer.deserializeFile(a, ArrayList.class, "pass phrase"));
    }
}
