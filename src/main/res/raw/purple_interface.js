// page script of the JavaScript bridge
