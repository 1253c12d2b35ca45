/*
 * Stores one NowTVData record in a single file in a directory on external storage, as a NowIdSSO
 * implementation. createData marshals the record to a string, encrypts it under a freshly
 * generated 128-bit AES key and writes one file. getData splits that file back into key and
 * ciphertext, then decrypts and unmarshals it. Every write makes a new key, so each file can be
 * read on its own. Errors are printed and become false or null results, never exceptions.
 */
package com.obmemex.nmal.nowid.sso;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class ExternalStorageSSOImpl implements NowIdSSO
{
	/**
	 * 128 bits give a 16-byte encoded key, which matches the 16 bytes getData reads before the
	 * ciphertext.
	 */
	private final static int KEY_SIZE = 128;
	
    /**
     * Directory under the external storage root; fileName lives inside it.
     */
    private static final String pathName = "nowID";
    
    private static final String TAG = ExternalStorageSSOImpl.class.getSimpleName();
    
    private final static String fileName = "nowTVData.dat";

    private Context context;
    
    public ExternalStorageSSOImpl(Context context) 
    {
    	this.context = context;
    }

	private String getNowIdSSOfilePath() 
	{
		return new StringBuilder().append(
					Environment.getExternalStorageDirectory().getAbsolutePath())
					.append(File.separator)
					.append(pathName).toString();
	}

    /**
     * Checks only that the storage root is writable, not the directory itself.
     */
    @Override
	public boolean isAvailable() 
	{
		return Environment.getExternalStorageDirectory().canWrite();
	}

	@Override
	public void setData(NowTVData nowTVData) 
	{
		createData(nowTVData);
	}

	@Override
	public NowTVData getData() 
	{
		// A missing file throws FileNotFoundException, an IOException, so dataWithKey stays null
		// and decryptNowTVData returns null.
		File f = new File(getNowIdSSOfilePath(),fileName);
		
		FileInputStream fis = null;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] baKey = new byte[16];
		byte[] dataWithKey = null;
		
		try 
		{
			fis = new FileInputStream(f);
			// A file shorter than 16 bytes returns null at once, and the finally still closes both
			// streams.
			if(fis.read(baKey, 0, 16) != 16)
			{
				return null;
			}
			
			// Reads the rest byte by byte until end of stream; for a 48-byte file this collects 32
			// ciphertext bytes.
			int b = fis.read();
			while(b != -1)
			{
				bos.write(b);
				b = fis.read();
			}
			
			dataWithKey = bos.toByteArray();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		finally
		{
			try 
			{
				if(fis != null)
				{
					fis.close();
				}
				
				if(bos != null)
				{
					bos.close();
				}
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
		}
		
		
		Log.d(TAG, "getData");
		
		// Rebuilds the AES key from the leading 16 bytes.
		Key key = new SecretKeySpec(baKey, "AES");
		return decryptNowTVData(dataWithKey,key);
	}
	
	@Override
	public boolean createData(NowTVData nowTVData) 
	{
		boolean result = true;
		
		// mkdir creates only the last level, so the storage root must already exist;
		// FileOutputStream then replaces any earlier file.
		File d = new File(getNowIdSSOfilePath());
		File f = new File(getNowIdSSOfilePath(),fileName);
		
		FileOutputStream fos = null;
		try 
		{
			if (!d.exists())
			{
				d.mkdir();
			}
			
			fos = new FileOutputStream(f);
			
			fos.write(encryptNowTVData(nowTVData));
		} 
		catch (IOException e) 
		{
			result = false;
			e.printStackTrace();
		}
		finally
		{
			try 
			{
				if(fos != null)
				{
					fos.close();
				}
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
		}
		
		Log.d(TAG, "createData: " + result);
		return result;
	}

	@Override
	public void removeData() 
	{
		// Deletes only the file; the directory stays.
		File f = new File(new StringBuilder().append(
							Environment.getExternalStorageDirectory().getAbsolutePath())
							.append("/")
							.append(pathName).toString(),
							fileName);
		f.delete();
		
		Log.d(TAG, "removeData");
	}
	
	// Output layout: raw key bytes followed by the encrypted payload
	private byte[] encryptNowTVData(NowTVData nowTVData)
	{
		// A new random key per call means two writes of the same data give different files.
		Key key = genKey();
		Cipher cipher = getCipher(Cipher.ENCRYPT_MODE,key);
		
		ByteArrayOutputStream bos = null;
		byte[] encrypted = null;
		try
		{
			bos = new ByteArrayOutputStream();
			
			bos.write(key.getEncoded());
			// getBytes here and new String in decryptNowTVData both use the platform default
			// charset, so they agree on one device.
			bos.write(cipher.doFinal(nowTVData.marshal().getBytes()));
			
			encrypted = bos.toByteArray();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		catch (IllegalBlockSizeException e) 
		{
			e.printStackTrace();
		} 
		catch (BadPaddingException e) 
		{
			e.printStackTrace();
		}
		finally
		{
			if(bos != null)
			{
				try 
				{
					bos.close();
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
		}
		
		return encrypted;
	}
	
	/**
	 * Null input from a failed read returns null, and a failed doFinal also returns null, because
	 * nowTVData is assigned only after decryption succeeds.
	 */
	private NowTVData decryptNowTVData(byte[] encryptedData, Key key)
	{
		if(encryptedData == null)
		{
			return null;
		}

		Cipher cipher = getCipher(Cipher.DECRYPT_MODE,key);
		
		String decrypted;
		NowTVData nowTVData = null;
		try 
		{
			decrypted = new String(cipher.doFinal(encryptedData));
			nowTVData = new NowTVData();
			nowTVData.unmarshal(decrypted);
		} 
		catch (IllegalBlockSizeException e) 
		{
			e.printStackTrace();
		} 
		catch (BadPaddingException e) 
		{
			e.printStackTrace();
		}
		
		return nowTVData;
	}
	
	private Cipher getCipher(int mode, Key key)
	{
		Cipher cipher = null;
		try
		{
			// The bare "AES" transformation lets the provider choose mode and padding; both
			// directions use the same string, so they match.
			cipher = Cipher.getInstance("AES");
			cipher.init(mode, key);
		}
		catch (NoSuchAlgorithmException e) 
		{
			e.printStackTrace();
		}
		catch (NoSuchPaddingException e) 
		{
			e.printStackTrace();
		} 
		catch (InvalidKeyException e) 
		{
			e.printStackTrace();
		}
		
		return cipher;
	}
	
	private Key genKey()
	{
		Key key = null;
		try 
		{
			KeyGenerator kgen;
			kgen = KeyGenerator.getInstance("AES");
			kgen.init(KEY_SIZE, new SecureRandom());
			key = kgen.generateKey();
		} 
		catch (NoSuchAlgorithmException e) 
		{
			e.printStackTrace();
		}
		
		return key;
	}

}
