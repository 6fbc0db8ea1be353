// Stand-in for AndroidAudioConverter's AudioFormat (cafe.adriel.androidaudioconverter): the
// target formats; the converted file takes the lower-case name as its extension.
package cafe.adriel.androidaudioconverter.model;

public enum AudioFormat {
    MP3
}
