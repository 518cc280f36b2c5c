/*
 * Callback that guardar calls with the saved file's path, or an empty string when the write
 * failed.
 */
package com.dravitec.photo.differences;

interface GuardadoCompletado {
    void guardadoCompletado(String nombre_archivo);
}
