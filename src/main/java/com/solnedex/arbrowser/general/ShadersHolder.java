/*
 * Holds the sources of a GLSL ES vertex and fragment shader that are compiled and linked as one
 * program; together they draw a texture tinted by a per-vertex color.
 */
package com.solnedex.arbrowser.general;

//Holds the vertex and fragment shader sources used for OpenGL ES rendering
final class ShadersHolder
{

	
	/**
	 * Places each vertex in clip space by u_MVPMatrix and passes color and texture coordinate on
	 * unchanged; these varying names must match the fragment shader's for the two to link.
	 */
	public static final String PER_PIXEL_VERTEX_SHADER= "uniform mat4 u_MVPMatrix; \t      \n"+"uniform mat4 u_MVMatrix;\t          \n"+
			  "attribute vec4 a_Position;         \n"+"attribute vec4 a_Color;            \n"+"attribute vec2 a_TexCoordinate;    \n"+
			  "varying vec3 v_Position;\t          \n"+"varying vec4 v_Color;\t\t      \n"+"varying vec2 v_TexCoordinate;      \n"+
			  "void main()                       \n{                                  \n" +
			  "v_Position = vec3(u_MVMatrix * a_Position); \n" +
			  "v_Color = a_Color;                          \n" +
			  "v_TexCoordinate = a_TexCoordinate;          \n"+
			  "\tgl_Position = u_MVPMatrix * a_Position;     \n}                                            \n";
	
	/**
	 * A GLSL ES fragment shader needs a float precision before using floats; the output is the
	 * texel multiplied componentwise by the interpolated color, so a white vertex color shows the
	 * texture as is.
	 */
	public static final String PER_PIXEL_FRAGMENT_SHADER= "precision mediump float;         \n"+"uniform vec3 u_LightPos;        \n"+"uniform sampler2D u_Texture;    \n"+
			  "varying vec3 v_Position;\t\t  \n"+"varying vec4 v_Color;            \n"+"varying vec2 v_TexCoordinate;    \n"+
			  "vec4 Zero;                       \nvec4 tmp;                        \n"+
			  "void main()                      \n{                                \n"+
			  "tmp = texture2D(u_Texture,v_TexCoordinate);    \n"+
			  "gl_FragColor = tmp * v_Color;\t                \n}\t                                            \n";
}
