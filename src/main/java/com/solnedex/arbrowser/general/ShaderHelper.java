/*
 * Wraps the GLES20 calls that compile one shader and link two shaders into a program, returning
 * the raw GL handles. Both helpers need a current GL context, so they must run on the GL thread.
 */
package com.solnedex.arbrowser.general;

import android.opengl.GLES20;

final class ShaderHelper {

	/**
	 * Compiles a shader of the given type.
	 * @return the shader handle
	 */
	public static int compileShader(int shaderType, String shaderSource) {
		int shaderHandle = GLES20.glCreateShader(shaderType);
		GLES20.glShaderSource(shaderHandle, shaderSource);
		GLES20.glCompileShader(shaderHandle);
		return shaderHandle;
	}

	/**
	 * Binds each attribute to its index in the array and links the program.
	 * @return the program handle
	 */
	public static int createAndLinkProgram(int vertexShaderHandle, int fragmentShaderHandle, String[] attributes) {
		int programHandle = GLES20.glCreateProgram();
		GLES20.glAttachShader(programHandle, vertexShaderHandle);
		GLES20.glAttachShader(programHandle, fragmentShaderHandle);
		// Locations are bound before linking, because bindings take effect only at link time:
		// attributes {a, b} get locations 0 and 1.
		for (int i = 0; i < attributes.length; i++)
			GLES20.glBindAttribLocation(programHandle, i, attributes[i]);
		GLES20.glLinkProgram(programHandle);
		return programHandle;
	}
}
