package com.mathworks.matlabserver.fileservices.impl;

import com.mathworks.fileserviceapi.FileInfoDO;
import com.mathworks.matlabserver.fileservices.decorator.FileServiceAbstractDecorator;
import com.mathworks.matlabserver.internalservices.faults.MLSException;
import com.mathworks.matlabserver.internalservices.file.FileService;
import com.mathworks.matlabserver.internalservices.file.IncrementalFileService;
import com.mathworks.matlabserver.msscommon.security.UserTokenDO;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.IOUtils;

/** 
 * Provides a simple adapter that extends any FileService to implement IncrementalFileService.
 * 
 * <p>
 * Note that this implementation is completely inefficient, since for update, it calls readContent()
 * which returns the whole file stream - the whole file is then copied into a byte array. The byte array
 * is then updated with bytes from the buffer. The byte is then turned into an InputStream, and passed to
 * the original FileService.updateContent(). And this should be repeated for each further updateIncremental(). 
 * In addition for readIncremental, readContent() is called to retrieve the whole file content as InputStream. 
 * The method then call skip() until offset bytes are skipped.
 * </p>
 * 
 */
public class IncrementalFileServiceAdapter extends FileServiceAbstractDecorator implements IncrementalFileService {
	
	// Logger for this class
    private static final Logger logger = Logger.getLogger(IncrementalFileServiceAdapter.class.getName());

	/**
	 * Wraps any FileService. Every construction logs at INFO, so each new adapter adds a log line.
	 */
	public IncrementalFileServiceAdapter(FileService decoratedFileService) {
		this.decoratedFileService = decoratedFileService;
		logger.info("Using the IncrementalFileServiceAdapter. This is an inefficient implementation for incremental operations!");
	}
	
	/**
	 * Skips offset Bytes in file, if available, then reads size bytes into the ByteBuffer object.
	 * 
	 * <p> This is not an efficient implementation, since it reads the whole file using readContent() and skips ahead
	 * offset bytes, then reads  size bytes into the ByteBuffer.</p>
	 * 
	 * @param userToken User token represents user id and locale
	 * @param fileInfo  file descriptor to be read
	 * @param data byte buffer to receive data from read. Must not be null!
	 * @param size maximum number of bytes to be read
	 * @param offset number of bytes skipped in file stream before actual reading starts
	  */
	@Override
	public void readIncremental(UserTokenDO userToken, FileInfoDO fileInfo, ByteBuffer data, int size, int offset) {
		
		// Validated before readContent(), so bad arguments throw IllegalArgumentException without
		// opening the file.
		checkBounds(data, size, offset);
		InputStream contentsStream = decoratedFileService.readContent(userToken, fileInfo);
		// A null stream from readContent() is only logged. No exception is thrown and data is left
		// untouched.
		if (contentsStream != null ) {
			try {
				long toSkip = offset; //skip offset bytes, if number of bytes skipped is greater than available bytes, the operation is successful
				while (toSkip > 0) {
					long skipped = contentsStream.skip(toSkip);
					if (skipped <= 0) {
						if (contentsStream.read() == -1) {
							break; //end of stream reached
						}
						skipped = 1;
					}
					toSkip -= skipped;
				}
				
				// Read up to size bytes from the contentsStream
				byte[] bytes = new byte[size]; //read byte buffer
				// Reads until size bytes or the end of the stream. pos is the count actually read,
				// which may be less than size, or 0 when offset is at or past the end of the stream.
				int pos = 0;
				int n;
				while (pos < size && (n = contentsStream.read(bytes, pos, size - pos)) != -1) {
					pos += n;
				}
				data.put(bytes, 0, pos); //copy into bytebuffer from arg; relative put() advances the position for next use
					
			} catch (IOException ioe) {
				// IOException is logged, then rethrown wrapped as MLSException with code
				// "FileService.IOError".
				logger.log(Level.SEVERE, "Error reading byte stream.", ioe);
				throw new MLSException("FileService.IOError", "Error reading byte stream: " + fileInfo.toString(), ioe);
			}
			finally {
				IOUtils.closeQuietly(contentsStream); //if any is null, no effects, since check is done inside part of library
			}
		} else {
			//contents stream is null
			logger.log(Level.SEVERE, "Underlying fileService.readContent() returned null InputStream for: {0}", fileInfo.toString());
		}		
	}
	
	/**
	 * Reads data from the buffer into the file object specified by fileInfo.
	 * 
	 * <p>Not a thread safe implementation. No possible synchronization. If a file is updated, the whole file
	 * is moved to memory. However files larger than INT_MAX (more than 2^31-1 bytes = a bit more than 2GB) are
	 * not handled correctly, i.e. the underlying calls to readContent() and updateContent() must be able to deal 
	 * with it.</p>
	 * 
     * @param userToken User token represents user id and locale
     * @param fileInfo file descriptor to be updated
     * @param data byte buffer. Must not be null!
     * @param size number of bytes to be written
     * @param offset offset in file on which update starts
	 */
	@Override
	public void updateIncremental(UserTokenDO userToken, FileInfoDO fileInfo, ByteBuffer data, int size, int offset) {

		// After this check, offset + size fits in an int, so the array allocation and the
		// bytes[i+offset] indexing below cannot overflow.
		checkBounds(data, size, offset);
		InputStream fileStream = decoratedFileService.readContent(userToken, fileInfo);
		InputStream newFileStream = null;
		if (fileStream != null ) {
			try {
				// The whole file is held in memory, once here and once more if the array is grown.
				byte[] oldBytes = IOUtils.toByteArray(fileStream); //read full file into memory
				byte[] bytes;
				// The write range runs past the current end, so the array is grown. Example: old
				// length 10, offset 8, size 5 gives 13 bytes, with old bytes 0..7 kept and 8..12
				// taken from data. If offset is past the end (old 4, offset 6, size 2), bytes 4..5
				// stay zero.
				if (oldBytes.length < offset + size) {
				    logger.finest("new number of bytes is greater than existing: " + oldBytes.length + "<" + (offset+size));    
				    byte[] csBytes = new byte[offset + size];
                    System.arraycopy(oldBytes, 0, csBytes, 0, Math.min(offset, oldBytes.length));
                    bytes = csBytes;
				}
				else {
				    logger.finest("old number of bytes is greater than existing: " + oldBytes.length + ">" + (offset+size));				    
				    // The array is reused in place, so bytes after offset+size keep their old
				    // content and the file length is unchanged.
				    bytes = oldBytes;
				}					
				// Relative get() consumes size bytes from data's current position. checkBounds
				// ensured remaining() >= size.
				for (int i = 0; i < size; i++) {
				    bytes[i+offset] = data.get();
				}
				
				newFileStream = new ByteArrayInputStream(bytes); //no need to close, no native resources
                // updateContent() receives the entire file contents, not only the changed range.
                decoratedFileService.updateContent(userToken, fileInfo, newFileStream); //update the file
				
			}
			catch (IOException ioe) {
				logger.log(Level.SEVERE, "Error updating the file: ", ioe);
				throw new MLSException("FileService.IOError", "Error updating the file: " + fileInfo.toString(), ioe);
			}
			finally {
				IOUtils.closeQuietly(newFileStream); //if any is null, no effects, since check is done inside part of library
				IOUtils.closeQuietly(fileStream); //if any is null, no effects, since check is done inside part of library
			}
		} else {
			// No write happens when readContent() returns null. This is only logged.
			logger.log(Level.SEVERE, "Underlying fileService.readContent() returned null InputStream for: {0}", fileInfo.toString());
		}			
	}

	/**
	 * Rejects a negative size or offset, a size larger than data.remaining(), and any offset where
	 * offset + size would overflow an int. Example: size 10 with offset Integer.MAX_VALUE - 5 is
	 * rejected. A null data throws NullPointerException once size and offset pass.
	 */
	private static void checkBounds(ByteBuffer data, int size, int offset) {
		if (size < 0 || offset < 0 || size > data.remaining() || offset > Integer.MAX_VALUE - size) {
			throw new IllegalArgumentException("Invalid size or offset: size=" + size + ", offset=" + offset);
		}
	}
}
