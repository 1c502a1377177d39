precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D vTexture;
uniform sampler2D lTextureu;
uniform sampler2D lTexturev;
// I420 planes to RGB, BT.601 video range
void main(){
    float y = 1.164 * (texture2D(vTexture, textureCoordinate).r - 0.0625);
    float u = texture2D(lTextureu, textureCoordinate).r - 0.5;
    float v = texture2D(lTexturev, textureCoordinate).r - 0.5;
    gl_FragColor = vec4(y + 1.596 * v, y - 0.392 * u - 0.813 * v, y + 2.017 * u, 1.0);
}
