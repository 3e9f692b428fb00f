/*
 * Checks FileUtil.checkFileName: a taken name gets a free numbered .jpg name beside it, and a free
 * path comes back unchanged.
 */
package com.talrolio.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;

public class FileUtilTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void theNameGivenIsNeverAnExistingFile() throws Exception {
		File photo = folder.newFile("photo.png");
		folder.newFile("photo_1.jpg");
		assertEquals(new File(folder.getRoot(), "photo_2.jpg").getPath(),
				FileUtil.checkFileName(photo.getPath()));
		String free = new File(folder.getRoot(), "new.jpg").getPath();
		assertEquals(free, FileUtil.checkFileName(free));
	}
}
